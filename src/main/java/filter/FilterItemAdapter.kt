/*
 * Shows FilterItem lists in a RecyclerView with two row layouts. Headers get their own layout,
 * while group and category filters share the item layout. getItemViewType picks the layout,
 * onCreateViewHolder inflates it, and onBindViewHolder binds by checking both the holder class and
 * the item type. ItemViewHolder receives the constructor's onItemClick callback. List updates are
 * diffed with FilterItem.diffCallback.
 */
package filter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.FilterHeaderBinding
import app.ui.binding.FilterItemBinding
import app.ui.viewholders.HeaderViewHolder
import app.ui.viewholders.ItemViewHolder
import ui.filter.FilterItem

class FilterItemAdapter(
    private val onItemClick: (FilterItem) -> Unit
) : ListAdapter<FilterItem, RecyclerView.ViewHolder>(FilterItem.diffCallback) {

    /**
     * The when has no else branch, so these three cases must cover every FilterItem subtype.
     * Adding a subtype requires a branch here.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is FilterItem.Header -> VIEW_TYPE_HEADER
        is FilterItem.GroupFilterWithState -> VIEW_TYPE_ITEM
        is FilterItem.CategoryFilterWithState -> VIEW_TYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Order matters here. The group check must come before the next branch, which casts any
        // other item on an ItemViewHolder to CategoryFilterWithState.
        when {
            holder is HeaderViewHolder -> holder.bind((item as FilterItem.Header))
            holder is ItemViewHolder && item is FilterItem.GroupFilterWithState -> holder.bindSharedList(item)
            holder is ItemViewHolder -> holder.bindCategoryFilter(item as FilterItem.CategoryFilterWithState)
            else -> error("Unsupported view holder $holder")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_HEADER -> HeaderViewHolder(
                FilterHeaderBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
            VIEW_TYPE_ITEM -> ItemViewHolder(
                FilterItemBinding.inflate(
                    inflater,
                    parent,
                    false
                ), onItemClick
            )
            else -> error("Unsupported viewType $viewType")
        }
    }

    companion object {
        /**
         * These values only need to differ from each other. Both are private to this adapter.
         */
        private const val VIEW_TYPE_HEADER = 1
        private const val VIEW_TYPE_ITEM = 2
    }
}
