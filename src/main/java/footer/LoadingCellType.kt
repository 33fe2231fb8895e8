/*
 * Recognises only the LoadingItem object, by identity, and inflates a footer view that binds no
 * data, so createViewHolder never uses the click listener.
 */
package footer

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.share.ShareViewTypes
import app.ui.binding.LoadingItemBinding
import app.ui.cells.CellType
import app.ui.cells.ClickListener
import app.ui.cells.Identifiable

/**
 * Cell type of the loading footer of a CellAdapter.
 */
object LoadingCellType : CellType<Identifiable> {
    /**
     * Read once from ShareViewTypes when this object is first initialised, and constant
     * afterwards.
     */
    override val viewType: Int = ShareViewTypes.instance.viewType()

    override fun matches(item: Identifiable): Boolean = item === LoadingItem

    override fun createViewHolder(parent: ViewGroup, listener: ClickListener): RecyclerView.ViewHolder {
        val binding = LoadingItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return object : RecyclerView.ViewHolder(binding.root) {}
    }

    /**
     * Nothing to bind: the layout's content does not depend on the item.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: Identifiable) = Unit
}
