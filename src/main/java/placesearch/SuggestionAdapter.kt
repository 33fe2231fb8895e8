/*
 * Shows SearchItem rows through ListAdapter, which diffs each submitted list with diffCallback.
 * getItemViewType maps a header to 1 and a history row to 2, onCreateViewHolder builds the
 * matching holder, and onBindViewHolder casts the holder back by the item's kind.
 */
package placesearch

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.list.holders.SuggestionViewHolder
import app.list.holders.TitleViewHolder
import app.ui.binding.PlaceSearchSuggestionItemBinding
import app.ui.binding.PlaceSearchSuggestionTitleItemBinding

/**
 * The recent-search rows under their header; a click on a row passes its text on.
 */
class SuggestionAdapter(private val onSuggestionClick: (String) -> Unit) :
    ListAdapter<SearchItem, RecyclerView.ViewHolder>(diffCallback) {

    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is SearchItem.Header -> 1
        is SearchItem.History -> 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any type other than 1 gets a suggestion holder, so the two numbers must stay in step
        // with getItemViewType.
        return if (viewType == 1) {
            TitleViewHolder(PlaceSearchSuggestionTitleItemBinding.inflate(inflater, parent, false))
        } else {
            SuggestionViewHolder(PlaceSearchSuggestionItemBinding.inflate(inflater, parent, false), onSuggestionClick)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is SearchItem.Header -> (holder as TitleViewHolder).bindTitle(item)
            is SearchItem.History -> (holder as SuggestionViewHolder).bind(item)
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<SearchItem>() {
            // Items match only when fully equal, so a row whose text changes is seen as removed
            // and inserted rather than updated.
            override fun areItemsTheSame(oldItem: SearchItem, newItem: SearchItem) = oldItem == newItem
            override fun areContentsTheSame(oldItem: SearchItem, newItem: SearchItem) = oldItem == newItem
        }
    }
}
