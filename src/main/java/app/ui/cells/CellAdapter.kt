/*
 * Extends ListAdapter with at most one footer row after the submitted list, either a loading row
 * or a retry row. Each position resolves to an item through getCellItem, and the item picks its
 * CellType from a registry. That lookup supplies the view type, and the same registry then creates
 * and binds the holder. The two footer flags are shared state: the setters change them and send
 * the matching insert, remove or change notification, and getItemCount must agree with them.
 */
package app.ui.cells

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import footer.ErrorItem
import footer.LoadingCellType
import footer.LoadingItem
import footer.RetryCellType

abstract class CellAdapter(
    types: Array<CellType<Identifiable>>,
    onRetryClick: () -> Unit = {},
    private val listener: ClickListener,
    diffs: DiffUtil.ItemCallback<Identifiable> = getDiffCallback()
) : ListAdapter<Identifiable, RecyclerView.ViewHolder>(diffs) {
    // Footer types are appended last, so a caller type whose matches accepts a footer item is
    // chosen first.
    private val cellTypes: CellTypeRegistry<Identifiable> =
        CellTypeRegistry(types.toList() + LoadingCellType + RetryCellType(onRetryClick))

    private val loadingItem: Identifiable = LoadingItem
    private val errorItem: Identifiable = ErrorItem

    private var showLoadingFooter = false
    private var showErrorFooter = false

    // Positions past the submitted list resolve to the footer item.
    protected open fun getCellItem(position: Int): Identifiable =
        if (position + 1 > super.getItemCount()) {
            // When both flags are set, loading wins; with 3 items and both flags on, position 3 is
            // the loading item.
            when {
                showLoadingFooter -> loadingItem
                showErrorFooter -> errorItem
                else -> throw IllegalStateException()
    }
        } else {
            super.getItem(position)
    }

    // The footer sits at index currentList.size, so insert or remove exactly there; while the other
    // footer still holds that row, the row is only rebound.
    private fun notifyFooterChanged(show: Boolean, otherShown: Boolean) =
        if (otherShown) {
        notifyItemChanged(currentList.size)
    } else if (show) {
        notifyItemInserted(currentList.size)
    } else {
        notifyItemRemoved(currentList.size)
    }

    fun setShowErrorFooter(show: Boolean) {
        // Skipping unchanged values keeps notifications in step with getItemCount; a second insert
        // for a row that already exists would not match the count.
        if (showErrorFooter != show) {
        showErrorFooter = show
        notifyFooterChanged(show, showLoadingFooter)
    }
    }

    fun setShowLoadingFooter(show: Boolean) {
        if (showLoadingFooter != show) {
        showLoadingFooter = show
        notifyFooterChanged(show, showErrorFooter)
    }
    }

    override fun getItemCount(): Int {
        val count = super.getItemCount()
        return if (!showLoadingFooter && !showErrorFooter) {
        count
    } else {
        count + 1
    }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getCellItem(position)
        return cellTypes.findByItem(item).viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getCellItem(position)
        cellTypes.findByItem(item).bindViewHolder(holder, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        cellTypes.findByViewType(viewType).createViewHolder(parent, listener)
}
