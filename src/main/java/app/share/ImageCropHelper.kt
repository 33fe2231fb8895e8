package app.share

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import app.ui.binding.PhotoOptionsDialogBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.steelkiwi.cropiwa.CropIwaResultReceiver
import nl.selsaren.gohere.ui.common.CropShape
import nl.selsaren.gohere.ui.common.ImageCropResizeActivity

object ImageCropHelper {

    /**
     * Opens the crop screen for the picture; the cropped file's uri comes back through
     * onCropSuccess. A crop that is cancelled calls neither callback.
     */
    fun cropToShape(
        context: Context,
        sourceUri: Uri,
        shape: CropShape,
        onCropSuccess: (Uri) -> Unit,
        onCropFailed: (Throwable) -> Unit,
    ) {
        // Registered on the application context so the receiver outlives the screen that started
        // the crop.
        val appContext = context.applicationContext
        val receiver = CropIwaResultReceiver()
        receiver.setListener(object : CropIwaResultReceiver.Listener {
            override fun onCropSuccess(croppedUri: Uri) {
                // Unregistered on either result, so each receiver serves a single crop.
                receiver.unregister(appContext)
                onCropSuccess(croppedUri)
            }

            override fun onCropFailed(e: Throwable) {
                receiver.unregister(appContext)
                onCropFailed(e)
            }
        })
        // Registered before launch, so no result can arrive before anyone listens.
        receiver.register(appContext)
        ImageCropResizeActivity.launch(context, sourceUri, shape)
    }

    fun showSourceDialog(context: Context, onCameraSelected: () -> Unit, onGallerySelected: () -> Unit) {
        val dialog = BottomSheetDialog(context)
        val binding = PhotoOptionsDialogBinding.inflate(LayoutInflater.from(context))
        binding.cameraButton.setOnClickListener {
            // The sheet is dismissed before the callback, so whatever opens next does not sit
            // behind it.
            dialog.dismiss()
            onCameraSelected()
        }
        binding.galleryButton.setOnClickListener {
            dialog.dismiss()
            onGallerySelected()
        }
        dialog.setContentView(binding.root)
        dialog.show()
    }
}
