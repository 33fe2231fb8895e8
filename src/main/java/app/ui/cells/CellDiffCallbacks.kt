/*
 * Shares one DiffUtil callback: items are the same when their stable ids match, and unchanged when
 * they are equal.
 */
package app.ui.cells

import androidx.recyclerview.widget.DiffUtil

private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Identifiable>() {
    override fun areItemsTheSame(oldItem: Identifiable, newItem: Identifiable) =
        oldItem.stableId == newItem.stableId

    // Uses equals, which compares identity unless the item type overrides it.
    override fun areContentsTheSame(oldItem: Identifiable, newItem: Identifiable) =
        oldItem == newItem
}

fun getDiffCallback(): DiffUtil.ItemCallback<Identifiable> =
    DIFF_CALLBACK
