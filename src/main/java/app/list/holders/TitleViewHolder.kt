/*
 * Shows a search section header's text in a title row; it has no click handling and keeps no state
 * of its own.
 */
package app.list.holders

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PlaceSearchSuggestionTitleItemBinding
import placesearch.SearchItem

class TitleViewHolder(
    private val binding: PlaceSearchSuggestionTitleItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bindTitle(title: SearchItem.Header) {
        binding.text.setText(title.text)
    }
}
