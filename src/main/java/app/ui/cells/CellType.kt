/*
 * Describes one kind of row: its view type id, which items it accepts, and how its holder is
 * created and bound.
 */
package app.ui.cells

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

interface CellType<T> {
    val viewType: Int
    fun matches(item: T): Boolean
    fun createViewHolder(parent: ViewGroup, listener: ClickListener): RecyclerView.ViewHolder
    fun bindViewHolder(holder: RecyclerView.ViewHolder, item: T)
}
