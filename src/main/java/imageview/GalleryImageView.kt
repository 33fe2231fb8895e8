package imageview

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView

/**
 * A full-screen gallery page: the whole picture, centred.
 */
class GalleryImageView(context: Context) : AppCompatImageView(context) {
    init {
        // The picture is scaled to fit whole, keeping its aspect ratio, never cropped.
        scaleType = ScaleType.FIT_CENTER
    }
}
