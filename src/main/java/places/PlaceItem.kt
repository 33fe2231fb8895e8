package places

import androidx.recyclerview.widget.DiffUtil
import app.gohere.content.Place
import app.gohere.tanzania.R

/**
 * A place as the nearby map, list and carousel show it: its distance from the user, whether it is
 * saved in a bucket list (flagged), selected on the map or promoted.
 */
data class PlaceItem(
    val place: Place,
    val distance: Double? = null,
    val isFlagged: Boolean = false,
    val isSelected: Boolean = false,
    val isPromoted: Boolean = false,
    val isSaveLoading: Boolean = false,
) {
    val iconRes: Int
        get() = if (isFlagged) R.drawable.ic_heart else R.drawable.ic_heart_outlined

    companion object {
        fun diffCallback() = object : DiffUtil.ItemCallback<PlaceItem>() {
            override fun areItemsTheSame(oldItem: PlaceItem, newItem: PlaceItem) = oldItem.place.id == newItem.place.id

            override fun areContentsTheSame(oldItem: PlaceItem, newItem: PlaceItem) = oldItem == newItem
        }
    }
}
