/*
 * Wraps two photo steps: a bottom sheet where the user picks camera or gallery, and a crop of a
 * chosen picture to a shape. cropToShape registers a CropIwaResultReceiver on the application
 * context, remembers it in pendingReceiver, then launches the crop activity. The receiver
 * unregisters itself and clears pendingReceiver when a success or failure result arrives. Because
 * a cancelled crop delivers neither result, the next cropToShape call unregisters the receiver
 * left over from it before registering a new one.
 */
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

    /** The receiver of a crop still open, with the application context it is registered on. */
    private var pendingReceiver: Pair<Context, CropIwaResultReceiver>? = null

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
        // The application context registers and unregisters the receiver, so the same instance
        // must be used for both, whichever screen passed context.
        val appContext = context.applicationContext
        val receiver = CropIwaResultReceiver()
        receiver.setListener(object : CropIwaResultReceiver.Listener {
            override fun onCropSuccess(croppedUri: Uri) {
                receiver.unregister(appContext)
                // Identity check so a late result from an older receiver cannot clear the slot a
                // newer crop has taken.
                if (pendingReceiver?.second === receiver) pendingReceiver = null
                onCropSuccess(croppedUri)
            }

            override fun onCropFailed(e: Throwable) {
                receiver.unregister(appContext)
                if (pendingReceiver?.second === receiver) pendingReceiver = null
                onCropFailed(e)
            }
        })
        // A crop left by cancelling calls neither callback, so its receiver is unregistered here.
        pendingReceiver?.takeIf { it.first === appContext }?.second?.unregister(appContext)
        // Registering before launching means a result sent right after the activity starts still
        // finds a listener.
        receiver.register(appContext)
        pendingReceiver = appContext to receiver
        ImageCropResizeActivity.launch(context, sourceUri, shape)
    }

    /**
     * Each button dismisses the sheet before running its callback, so the callback runs with the
     * sheet already closing.
     */
    fun showSourceDialog(context: Context, onCameraSelected: () -> Unit, onGallerySelected: () -> Unit) {
        val dialog = BottomSheetDialog(context)
        val binding = PhotoOptionsDialogBinding.inflate(LayoutInflater.from(context))
        binding.cameraButton.setOnClickListener {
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
