/*
 * Shows paged ReviewItems using a single row type built from ItemReviewBinding. DIFF_CALLBACK
 * matches rows by review id. When only the translation visibility changed, it returns a
 * ListItem.Translation payload, so the holder rebinds just its translation views. Any other change
 * rebinds the whole row.
 */
package reviews.place

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.gohere.content.Review
import app.gohere.tanzania.R
import app.ui.binding.ItemReviewBinding

class ReviewsAdapter(
    private val onItemClick: (review: Review) -> Unit,
    private val onImageClick: (review: Review, imageNr: Int) -> Unit,
    private val onToggleTranslationClick: (ReviewItem) -> Unit
) : PagingDataAdapter<ReviewItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * getItem returns null for a placeholder position; that falls to the else branch and throws.
     */
    override fun getItemViewType(position: Int): Int = when (val item = getItem(position)) {
        is ReviewItem -> R.layout.reviews_review_item
        else -> throw IllegalStateException("Unsupported item: $item")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ReviewViewHolder -> holder.bind(getItem(position) as ReviewItem)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        holder as ReviewViewHolder
        // Only the first payload is read. An empty list gives null, and the base class then falls
        // back to the full two-argument bind.
        when (val bind = payloads.firstOrNull()) {
            is ListItem -> when (bind) {
                is ListItem.Translation -> holder.bindTranslation(bind.value, bind.isTranslationVisible)
            }
            else -> super.onBindViewHolder(holder, position, payloads)
        }
    }

    sealed class ListItem {
        data class Translation(val value: app.gohere.content.Translation?, val isTranslationVisible: Boolean) : ListItem()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        R.layout.reviews_review_item -> ReviewViewHolder(ItemReviewBinding.inflate(LayoutInflater.from(parent.context), parent, false), onItemClick, onImageClick, onToggleTranslationClick)
        else -> throw IllegalStateException("Unsupported viewType :: $viewType")
    }

    private companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ReviewItem>() {
            // Data class equality compares the review, its translation and the visibility flag.
            override fun areContentsTheSame(oldItem: ReviewItem, newItem: ReviewItem): Boolean {
                return oldItem == newItem
            }

            override fun areItemsTheSame(oldItem: ReviewItem, newItem: ReviewItem): Boolean =
                oldItem.review.id == newItem.review.id

            // Example: TranslateCallback changes both textTranslation and the visibility flag, so
            // the payload carries the new translation. If only the translation changes and
            // visibility stays the same, this returns null and a full rebind follows.
            override fun getChangePayload(oldItem: ReviewItem, newItem: ReviewItem): Any? {
                if (oldItem.isTranslationVisible != newItem.isTranslationVisible) {
                    return ListItem.Translation(newItem.textTranslation, newItem.isTranslationVisible)
                }
                return null
            }
        }
    }
}
