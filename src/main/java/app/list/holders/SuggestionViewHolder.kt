/*
 * Shows one search-history entry and, on click, passes the displayed text back to the caller.
 */
package app.list.holders

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PlaceSearchSuggestionItemBinding
import placesearch.SearchItem

class SuggestionViewHolder(
    private val binding: PlaceSearchSuggestionItemBinding,
    private val onSuggestionClick: (String) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.setOnClickListener {
            // The click uses the view's current text, not a stored item, so empty text sends
            // nothing.
            val sequence = binding.text.text.toString()
            if (sequence.isNotEmpty()) {
                onSuggestionClick.invoke(sequence)
            }
        }
    }

    fun bind(item: SearchItem.History) {
        binding.text.text = item.text
    }
}
