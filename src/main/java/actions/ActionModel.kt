package actions

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.DiffUtil
import app.gohere.content.Place
import app.gohere.tanzania.R

/**
 * A place in the nearby list or map: its distance from the user in meters (when known), whether it
 * is selected, in a bucket list, being saved to one, or promoted.
 */
data class ActionModel(
    val place: Place,
    val distance: Double? = null,
    val isSelected: Boolean = false,
    val isPartOfBucketList: Boolean = false,
    val isSaveLoading: Boolean = false,
    val isPromoted: Boolean = false
) {
    /** A filled heart when the place is in a bucket list, an outlined heart otherwise. */
    @DrawableRes
    val iconRes: Int = if (isPartOfBucketList) R.drawable.ic_heart else R.drawable.ic_heart_outlined

    companion object {
        /** Rows are the same place when the ids match; their contents when all fields match. */
        fun diffCallback(): DiffUtil.ItemCallback<ActionModel> = object : DiffUtil.ItemCallback<ActionModel>() {
            // Matching on the place id keeps a row in place when only its flags change.
            override fun areItemsTheSame(oldItem: ActionModel, newItem: ActionModel) = oldItem.place.id == newItem.place.id

            // Data class equality, so a change of any flag (for example isSaveLoading) rebinds the
            // row.
            override fun areContentsTheSame(oldItem: ActionModel, newItem: ActionModel) = oldItem == newItem
        }
    }
}
