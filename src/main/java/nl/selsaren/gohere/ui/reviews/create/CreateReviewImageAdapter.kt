/*
 * Shows a draft review's images as thumbnails in a RecyclerView, with one extra trailing "add
 * image" row while there are fewer than maxImages images. submitList decides whether that row is
 * visible before handing the list to ListAdapter. The observable addItem property then tells the
 * RecyclerView that the row appeared or disappeared. getItemCount and getItemViewType count the
 * row and place it after the images. Clicks go back to the caller through the two listener
 * lambdas, and the image one receives the bound DraftImage.
 */
package nl.selsaren.gohere.ui.reviews.create

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.gohere.tanzania.R
import review.DraftImage
import app.glide.GlideHelper
import kotlin.properties.Delegates

internal class CreateReviewImageAdapter(
    private val addClickListener: () -> Unit,
    private val imageClickListener: (DraftImage) -> Unit,
    private val maxImages: Int
) : ListAdapter<DraftImage, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    private companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<DraftImage>() {

            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: DraftImage, newItem: DraftImage): Boolean {
                return oldItem == newItem
            }

            // Added images match by URI and removed ones by the id of their image. An added image
            // and a removed image never count as the same item.
            override fun areItemsTheSame(oldItem: DraftImage, newItem: DraftImage): Boolean {
                return when (oldItem) {
                    is DraftImage.AddedImage -> oldItem.uri ==
                        (newItem as? DraftImage.AddedImage)?.uri
                    is DraftImage.RemovedImage -> oldItem.image.id ==
                        (newItem as? DraftImage.RemovedImage)?.image?.id
                }
            }
        }
    }

    private enum class AddItem {
        VISIBLE, GONE
    }

    /**
     * The change is signalled when submitList assigns it, before the new list is diffed. So
     * itemCount here counts the old images plus the new add-row state.
     */
    private var addItem: AddItem by Delegates.observable(
        initialValue = AddItem.VISIBLE,
        onChange = { _, oldValue, newValue ->
            if (oldValue != newValue) {
                when (newValue) {
                    // itemCount no longer includes the row, so it equals the index the row had.
                    // For example, with 3 images the row was at 3 and the count is now 3.
                    AddItem.GONE -> notifyItemRemoved(itemCount)
                    AddItem.VISIBLE -> when (oldValue) {
                        // itemCount now includes the row, so itemCount - 1 is its new position.
                        // For example, with 5 images the count is 6 and the row is inserted at 5.
                        AddItem.GONE -> notifyItemInserted(itemCount - 1)
                        else -> notifyItemChanged(itemCount - 1)
                    }
                }
            }
        }
    )

    private fun isAddItemPosition(position: Int): Boolean {
        return addItem != AddItem.GONE && position == itemCount - 1
    }

    override fun submitList(list: List<DraftImage>?) {
        // With maxImages 5, a list of 4 shows the row and a list of 5 hides it. A null list counts
        // as empty and shows it.
        addItem = if ((list.orEmpty().size < maxImages)) AddItem.VISIBLE else AddItem.GONE
        super.submitList(list)
    }

    // The "add image" item is shown as an extra last row while visible
    override fun getItemCount(): Int {
        return super.getItemCount() + if (addItem != AddItem.GONE) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        // The layout id doubles as the view type, so onCreateViewHolder can inflate it directly.
        return if (isAddItemPosition(position)) R.layout.write_review_add_image_item
        else R.layout.write_review_image_item
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The add row needs no data, and getItem would be out of range at its position.
        if (holder is ImageViewHolder) {
            holder.bind(getItem(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.write_review_add_image_item -> AddViewHolder(view, addClickListener)
            R.layout.write_review_image_item -> ImageViewHolder(view, imageClickListener)
            else -> throw IllegalStateException("Unsupported viewType: $viewType")
        }
    }

    class AddViewHolder(
        view: View,
        private val addClickListener: () -> Unit
    ) : RecyclerView.ViewHolder(view) {

        init {
            view.setOnClickListener {
                onAddClicked(it)
            }
        }

        private fun onAddClicked(view: View) {
            addClickListener.invoke()
        }
    }

    class ImageViewHolder(
        view: View,
        private val imageClickListener: (DraftImage) -> Unit
    ) : RecyclerView.ViewHolder(view) {

        private val thumbSize = view.resources.getDimensionPixelSize(R.dimen.review_write_thumb_size)
        private val pictureView = view.findViewById<ImageView>(R.id.picture)

        /**
         * Holds the last bound item, so a click reports whatever this recycled holder shows now.
         * It stays null until bind runs.
         */
        private var image: DraftImage? = null

        init {
            pictureView.setOnClickListener {
                onImageClicked(it)
            }
        }

        private fun onImageClicked(view: View) {
            image?.let { imageClickListener.invoke(it) }
        }

        fun bind(image: DraftImage) {
            this.image = image
            // Added images load from their URI, and removed ones load from their stored image
            // value.
            val model = when (image) {
                is DraftImage.AddedImage -> image.uri
                is DraftImage.RemovedImage -> image.image
            }
            // A single override value sets both width and height, so the thumbnail is decoded
            // square and centre-cropped to fill it.
            GlideHelper.with(pictureView)
                .load(model)
                .centerCrop()
                .override(thumbSize)
                .into(pictureView)
        }
    }
}
