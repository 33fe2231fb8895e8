/*
 * Adapts UserFriend items for a cell-based list: matches selects UserFriend items,
 * createViewHolder inflates a FriendViewHolder that receives the click listener, and
 * bindViewHolder passes the friend to that holder.
 */
package friendlist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.friends2.UserFriend
import app.share.ShareViewTypes
import app.ui.binding.FriendItemBinding
import app.ui.cells.CellType
import app.ui.cells.ClickListener
import app.ui.cells.Identifiable

object FriendDelegate : CellType<Identifiable> {

  override val viewType: Int = ShareViewTypes.instance.viewType()

  override fun createViewHolder(parent: ViewGroup, clickListener: ClickListener): RecyclerView.ViewHolder {
    val binding = FriendItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    return FriendViewHolder(binding, clickListener)
  }

  override fun matches(item: Identifiable): Boolean = item is UserFriend

  override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: Identifiable) {
    // Throws if the holder was not created by createViewHolder or the item would fail matches.
    if (holder !is FriendViewHolder || item !is UserFriend) throw IllegalArgumentException()
    holder.bindFriend(item)
  }
}
