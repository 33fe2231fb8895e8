// Stand-in for CropIwa's crop view (com.steelkiwi:cropiwa is not served here). It shows the picture
// and crops it for real: the largest centred square (the crop area of both overlay shapes),
// scaled to the size the save config asks for, written in the config's format into the config's
// destination. The result goes to CropIwaResultReceiver. No dragging or zooming of the area.
package com.steelkiwi.cropiwa

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.steelkiwi.cropiwa.config.CropIwaImageViewConfig
import com.steelkiwi.cropiwa.config.CropOverlayConfig
import com.steelkiwi.cropiwa.config.CropSaveConfig

class CropIwaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val imageView = ImageView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
    private val imageConfig = CropIwaImageViewConfig()
    private val overlayConfig = CropOverlayConfig()
    private var imageUri: Uri? = null

    fun setImageUri(uri: Uri) {
        imageUri = uri
        imageView.setImageBitmap(decode(uri))
    }

    private fun decode(uri: Uri): Bitmap? = context.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }

    fun configureImage(): CropIwaImageViewConfig = imageConfig

    fun configureOverlay(): CropOverlayConfig = overlayConfig

    /**
     * This decodes, crops and writes on the calling thread, while CropIwa does this work in a
     * background task.
     */
    fun crop(saveConfig: CropSaveConfig) {
        val result = runCatching {
            val resolver = context.contentResolver
            val source = decode(checkNotNull(imageUri) { "No image to crop" }) ?: error("Unreadable image $imageUri")
            val side = minOf(source.width, source.height)
            var cropped = Bitmap.createBitmap(source, (source.width - side) / 2, (source.height - side) / 2, side, side)
            if (saveConfig.width > 0 && saveConfig.height > 0) {
                cropped = Bitmap.createScaledBitmap(cropped, saveConfig.width, saveConfig.height, true)
            }
            checkNotNull(resolver.openOutputStream(saveConfig.destination)).use {
                cropped.compress(saveConfig.compressFormat, saveConfig.quality, it)
            }
            saveConfig.destination
        }
        CropIwaResultReceiver.onCropResult(context, result)
    }
}
