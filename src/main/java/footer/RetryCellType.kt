/*
 * Matches only the ErrorItem object, by identity; the retry button of every holder it creates
 * calls the same onRetry, and binding sets nothing, so the footer keeps no per-item state.
 */
package footer

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.share.ShareViewTypes
import app.ui.binding.ErrorItemBinding
import app.ui.cells.CellType
import app.ui.cells.ClickListener
import app.ui.cells.Identifiable

/**
 * Cell type of the error footer of a CellAdapter; its retry button calls [onRetry].
 */
class RetryCellType(private val onRetry: () -> Unit) : CellType<Identifiable> {
    /**
     * Taken from the companion, which reads ShareViewTypes once, so all instances share one view
     * type even with different onRetry callbacks.
     */
    override val viewType: Int = VIEW_TYPE

    override fun matches(item: Identifiable): Boolean = item === ErrorItem

    override fun createViewHolder(parent: ViewGroup, listener: ClickListener): RecyclerView.ViewHolder {
        val binding = ErrorItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.retryButton.setOnClickListener { onRetry() }
        return object : RecyclerView.ViewHolder(binding.root) {}
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: Identifiable) = Unit

    private companion object {
        val VIEW_TYPE = ShareViewTypes.instance.viewType()
    }
}
