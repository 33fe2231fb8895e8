package app.gohere.bucketlist.model

import androidx.recyclerview.widget.DiffUtil
import app.gohere.content.Place

/**
 * A place row of a bucket list; the bookmark (remove) button is hidden for a bookmarked place.
 */
data class ListItem(val place: Place, val isBookmarked: Boolean = false) {

    companion object {
        fun diffCallback() = object : DiffUtil.ItemCallback<ListItem>() {
            // Rows match by place id, so a bookmark change animates as an update rather than a
            // remove and insert.
            override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem) = oldItem.place.id == newItem.place.id

            override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem) = oldItem == newItem
        }
    }
}
