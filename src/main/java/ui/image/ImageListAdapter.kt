/*
 * Shows Media items in a RecyclerView, loading each one center-cropped through GlideHelper. The
 * root of each row's layout is the ImageView itself. A tap reports the bound Media and its adapter
 * position to the listener given to the constructor. Updates are diffed with the Media path as the
 * only content that is compared.
 */
package ui.image

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.gohere.tanzania.R
import app.glide.GlideHelper
import model.Media

class ImageListAdapter(
    private val itemClickListener: (Media, Int) -> Unit
) : ListAdapter<Media, ImageListAdapter.ImageViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ImageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.place_detail_image_item, parent, false)

        // Every holder gets the same listener once, at creation, rather than on each bind.
        return ImageViewHolder(view, itemClickListener)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val image = getItem(position)
        holder.bind(image)
    }

    class ImageViewHolder(
        view: View, onItemClick: (Media, Int) -> Unit
    ) : RecyclerView.ViewHolder(view) {

        /**
         * The inflated layout's root must be an ImageView, or this cast throws ClassCastException.
         */
        private val imageView: ImageView = view as ImageView
        /**
         * Kept up to date on every bind, so the one listener set in init reports the item shown
         * now after the holder is recycled; it stays null until the first bind.
         */
        private var boundImagePath: Media? = null

        init {
            imageView.setOnClickListener {
                boundImagePath?.let {
                    // bindingAdapterPosition is passed through unchanged, including NO_POSITION
                    // (-1) when the holder is not bound to an item.
                    onItemClick(it, bindingAdapterPosition)
                }
            }
        }

        fun bind(imagePath: Media) {
            boundImagePath = imagePath
            GlideHelper.with(imageView)
                .load(imagePath)
                .centerCrop()
                .into(imageView)
        }
    }

    private companion object {
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<Media> =
            object : DiffUtil.ItemCallback<Media>() {
                override fun areItemsTheSame(
                    oldItem: Media,
                    newItem: Media
                ): Boolean {
                    // Any two items count as the same item, so DiffUtil decides on rebinding from
                    // areContentsTheSame alone.
                    return true
                }

                override fun areContentsTheSame(
                    oldItem: Media,
                    newItem: Media
                ): Boolean {
                    // Two items with the same path count as unchanged and are not rebound,
                    // whatever their other fields hold.
                    return oldItem.path == newItem.path
                }
            }
    }
}
