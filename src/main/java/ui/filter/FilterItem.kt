/*
 * Defines the rows of a filter list (headers, category filters and visibility-group filters), each
 * filter carrying a FilterState. It also defines a DiffUtil callback that decides how RecyclerView
 * matches and updates rows.
 */
package ui.filter

import androidx.recyclerview.widget.DiffUtil
import app.gohere.content.Category as PlaceCategory
import app.gohere.content.Visibility

sealed class FilterItem {
    data class Header(
        val titleResId: Int,
        val counter: Int? = null,
        val selectAll: (() -> Unit)? = null,
        val isSelectAllEnabled: Boolean = false,
    ) : FilterItem()

    data class CategoryFilterWithState(val category: PlaceCategory, val state: FilterState) : FilterItem()
    data class GroupFilterWithState(val group: Visibility, val state: FilterState) : FilterItem()

    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<FilterItem>() {
            // Identity uses one key per subtype: the header title resource, the category id, or
            // the group label resource. Items of different subtypes never match.
            override fun areItemsTheSame(
                oldItem: FilterItem,
                newItem: FilterItem
            ): Boolean = when (oldItem) {
                is Header -> newItem is Header && oldItem.titleResId == newItem.titleResId
                is CategoryFilterWithState -> newItem is CategoryFilterWithState && oldItem.category.id == newItem.category.id
                is GroupFilterWithState -> newItem is GroupFilterWithState && oldItem.group.labelRes == newItem.group.labelRes
            }

            // Uses data-class equality, which for Header also compares the selectAll lambda, so a
            // newly created lambda marks an otherwise identical header as changed.
            override fun areContentsTheSame(
                oldItem: FilterItem,
                newItem: FilterItem
            ): Boolean = when (oldItem) {
                is Header, is CategoryFilterWithState, is GroupFilterWithState -> oldItem == newItem
            }
        }
    }
}
