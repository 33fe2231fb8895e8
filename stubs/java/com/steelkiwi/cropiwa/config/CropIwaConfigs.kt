// Stand-in for CropIwa's configuration classes (com.steelkiwi:cropiwa is not served here): they
// keep what the code sets; CropIwaView reads the save config.
package com.steelkiwi.cropiwa.config

import android.graphics.Bitmap
import android.net.Uri
import com.steelkiwi.cropiwa.shape.CropOverlayShape

class CropIwaImageViewConfig {
    var isTranslationEnabled = true
        private set
    var isScaleEnabled = true
        private set

    fun setTranslationEnabled(enabled: Boolean) = also { isTranslationEnabled = enabled }

    fun setScaleEnabled(enabled: Boolean) = also { isScaleEnabled = enabled }

    /**
     * apply() does nothing in this stub, while CropIwa's apply() passes the changed settings on to
     * the view.
     */
    fun apply() = Unit
}

class CropOverlayConfig {
    var cropShape: CropOverlayShape? = null
        private set
    var isDynamicCrop = false
        private set

    fun setCropShape(shape: CropOverlayShape) = also { cropShape = shape }

    fun setDynamicCrop(enabled: Boolean) = also { isDynamicCrop = enabled }

    fun apply() = Unit
}

class CropSaveConfig private constructor(
    val destination: Uri,
    val compressFormat: Bitmap.CompressFormat,
    val quality: Int,
    val width: Int,
    val height: Int,
) {
    class Builder(private val destination: Uri) {
        private var compressFormat = Bitmap.CompressFormat.PNG
        private var quality = 90
        private var width = 0
        private var height = 0

        fun setCompressFormat(format: Bitmap.CompressFormat) = also { compressFormat = format }

        fun setSize(width: Int, height: Int) = also { this.width = width; this.height = height }

        fun setQuality(quality: Int) = also { this.quality = quality }

        fun build() = CropSaveConfig(destination, compressFormat, quality, width, height)
    }
}
