/*
 * Shows up to four media thumbnails in a grid and reports taps on them. Assigning media fills the
 * image views in list order, loads each image with Glide and tags each view with its MediaSource.
 * The click handler reads that tag back, so a tap reports the item the view was last given.
 */
package nl.selsaren.gohere.ui.common.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.gohere.tanzania.R
import com.bumptech.glide.Glide
import app.ui.binding.SocialMediaGridBinding
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import app.media.MediaSource

class SocialMediaGrid constructor(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private val binding = SocialMediaGridBinding.inflate(LayoutInflater.from(context), this)
    private val imageViews: List<ImageView> by lazy(LazyThreadSafetyMode.NONE) {
        // Fill order: media item 0 goes to mediaImage1, item 1 to mediaImage3, item 2 to
        // mediaImage4 and item 3 to mediaImage2.
        listOf(binding.mediaImage1, binding.mediaImage3, binding.mediaImage4, binding.mediaImage2)
    }

    var media: List<MediaSource> by object : ObservableProperty<List<MediaSource>>(emptyList()) {
        override fun afterChange(property: KProperty<*>, oldValue: List<MediaSource>, newValue: List<MediaSource>) {
            // Items after the fourth are ignored.
            newValue.take(4).forEachIndexed { index, mediaSource ->
                imageViews[index].apply {
                    visibility = View.VISIBLE
                    setTag(R.id.tweet_media_key, mediaSource)
                    Glide.with(this@SocialMediaGrid).load(mediaSource.imageUrl).centerCrop().into(this)
                }
            }
            (newValue.take(4).size until 4).forEach {
                imageViews[it].visibility = View.GONE
            }
        }
    }

    var mediaClickListener: ((MediaSource, Int) -> Unit)? = null

    init {
        imageViews.forEachIndexed { index, imageView ->
            imageView.setOnClickListener {
                // The index is the view's position in imageViews, which matches the item's
                // position in media.
                onMediaClicked(imageView, this, index, it)
            }
        }
    }

    companion object {
        private fun onMediaClicked(imageView: ImageView, instance: SocialMediaGrid, index: Int, view: View) {
            val mediaSource = imageView.getTag(R.id.tweet_media_key) as MediaSource
            instance.mediaClickListener?.invoke(mediaSource, index)
        }
    }
}
