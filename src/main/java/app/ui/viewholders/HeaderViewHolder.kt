/*
 * Binds a filter section header: a title with an optional count, and a select-all button shown
 * only when the header has an action.
 */
package app.ui.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.FilterHeaderBinding as HeaderBinding
import ui.filter.FilterItem

class HeaderViewHolder(
        private val binding: HeaderBinding
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(header: FilterItem.Header) = with(binding) {
        title.setText(header.titleResId)
        // A null or zero counter adds nothing; a counter of 3 turns the title into "<title> (3)".
        if (header.counter != null && header.counter > 0) {
            title.append(" (${header.counter})")
        }

        selectAllButton.visibility = if (header.selectAll != null) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Set on every bind, so a recycled holder invokes the current header's action.
        selectAllButton.setOnClickListener {
            onSelectAllClick(header, it)
        }
        selectAllButton.isEnabled = header.isSelectAllEnabled
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onSelectAllClick(header: FilterItem.Header, view: View) {
        header.selectAll?.invoke()
    }
}
