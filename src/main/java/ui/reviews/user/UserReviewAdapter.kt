/*
 * Feeds paged UserReviewItem rows into a RecyclerView through one holder kind, binding each row
 * with the current mode. The constructor callbacks are handed to every created
 * UserReviewViewHolder. The diff callback matches rows by review id and compares whole items.
 * Assigning mode runs ModeObserver, which rebinds the loaded rows.
 */
package ui.reviews.user

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import app.gohere.content.Place
import app.gohere.content.ProfileState as ProfileMode
import app.gohere.content.Review
import app.ui.binding.ProfileReviewItemBinding

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class UserReviewAdapter(
    private val onItemClick: (Review) -> Unit,
    private val onPresentOptions: (Review, View) -> Unit,
    private val onBookmarkClick: (Place) -> Unit
) : PagingDataAdapter<UserReviewItem, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Starts as Guest; a new value rebinds loaded rows so button visibility follows it.
     */
    var mode: ProfileMode by ModeObserver(
        initialValue = ProfileMode.Guest,
        adapter = this
    )

    override fun getItemViewType(position: Int): Int {
        // Every row maps to view type 1; a null item, which paging returns for a placeholder,
        // fails here with an error.
        return when (val item = getItem(position)) {
            is UserReviewItem -> 1
            else -> error("Unsupported item: $item")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast throws on a null item; a holder of another type is left unbound.
        val item = getItem(position) as UserReviewItem
        (holder as? UserReviewViewHolder)?.bind(item, mode)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> UserReviewViewHolder(
                binding = ProfileReviewItemBinding.inflate(inflater, parent, false),
                onItemClick = onItemClick,
                onPresentOptions = onPresentOptions,
                onBookmarkClick = onBookmarkClick
            )
            else -> error("Unsupported viewType :: $viewType")
        }
    }

    sealed class ChangePayload {
        data class BucketList(val isPlacePartOfBucketList: Boolean) : ChangePayload()
    }

    // Rebinds every item when the mode changes.
    private class ModeObserver(
        initialValue: ProfileMode,
        private val adapter: UserReviewAdapter
    ) : ObservableProperty<ProfileMode>(initialValue) {

        override fun afterChange(
            property: KProperty<*>,
            oldValue: ProfileMode,
            newValue: ProfileMode
        ) {
            // With 12 rows and Guest changed to another mode, positions 0 to 11 are marked
            // changed; an equal value or an empty list does nothing.
            if (oldValue != newValue && adapter.itemCount > 0) {
                adapter.notifyItemRangeChanged(0, adapter.itemCount)
            }
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<UserReviewItem>() {
            // Identity is the review id, so the same review with a new flag counts as the same
            // row.
            override fun areItemsTheSame(
                oldItem: UserReviewItem,
                newItem: UserReviewItem
            ): Boolean = oldItem.review.id == newItem.review.id

            override fun areContentsTheSame(
                oldItem: UserReviewItem,
                newItem: UserReviewItem
            ): Boolean = oldItem == newItem

            override fun getChangePayload(oldItem: UserReviewItem, newItem: UserReviewItem): Any? {
                // Returns the default null payload unless the bookmark flag differs, in which case
                // the new flag is sent even if other fields also changed.
                return if (oldItem.isPlacePartOfBucketList != newItem.isPlacePartOfBucketList) {
                    ChangePayload.BucketList(newItem.isPlacePartOfBucketList)
                } else {
                    super.getChangePayload(oldItem, newItem)
                }
            }
        }
    }
}
