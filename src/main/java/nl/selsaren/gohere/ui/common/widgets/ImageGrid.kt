package nl.selsaren.gohere.ui.common.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isGone
import app.ui.binding.ImageGridBinding
import app.glide.GlideHelper
import model.Media
import app.util.makeInvisible
import app.util.makeVisible

/**
 * Shows up to three images of [imageList] in a single UI. When there are more than three
 * images, an overlay shows how many images are not shown.
 *
 * The image list can be changed without recreating the view.
 */
class ImageGrid(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Receives 0 or 1 for the first two images, and 2 for a click on the overlay.
     */
    var onImageClick: ((Int) -> Unit)? = null

    var imageList: List<Media> = emptyList()
        set(value) {
            // Rebinding rebuilds all three slots, so a shorter list hides the slots it no longer
            // fills.
            field = value
            bindImages()
            invalidate()
            requestLayout()
        }

    private val binding = ImageGridBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        bindImages()
        val onClick = { position: Int, _: View ->
            onImageClick?.invoke(position)
        }
        binding.image1
            .setOnClickListener { onClick(0, it) }
        binding.image2
            .setOnClickListener { onClick(1, it) }
        binding.moreOverlay
            .setOnClickListener { onClick(2, it) }
    }

    private fun bindImages() {
        arrayOf(binding.image1, binding.image2, binding.image3).forEachIndexed { index, view ->
            view.makeInvisible()
            imageList.getOrNull(index)?.let { media ->
                GlideHelper.with(view)
                    .load(media)
                    .centerCrop()
                    .into(view)
                view.makeVisible()
            }
        }
        // Shown only above three images; five images gives "+2".
        binding.moreOverlay.isGone = imageList.size <= MAX_IMAGE_COUNT
        // Text is set even when hidden, where it may be zero or negative.
        binding.moreOverlay.text = "+${imageList.size - MAX_IMAGE_COUNT}"
    }

    companion object {
        private const val MAX_IMAGE_COUNT = 3
    }

}
