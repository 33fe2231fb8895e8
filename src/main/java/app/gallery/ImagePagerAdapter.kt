/*
 * Feeds the gallery pager one GalleryImageView per image. Each page creates a full-size view, adds
 * it to the container and starts a GlideHelper load of its ImageSource into it. The view itself is
 * returned as the page key, which isViewFromObject matches by identity and destroyItem removes.
 */
package app.gallery

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.glide.GlideHelper
import imageview.GalleryImageView

class ImagePagerAdapter(private val images: List<ImageSource>) : PagerAdapter() {
    override fun getCount(): Int = images.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = GalleryImageView(container.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        container.addView(imageView)
        GlideHelper.with(imageView)
            .load(images[position])
            .into(imageView)
        return imageView
    }

    // Removes the page's view from the container
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
}
