/*
 * Holds a header row whose text is set from a string resource id, with a view type obtained from
 * ShareViewTypes.
 */
package ui.bucketlist.items

import androidx.recyclerview.widget.RecyclerView
import app.share.ShareViewTypes
import app.ui.binding.FriendHeaderBinding

class HeaderViewHolder(private val binding: FriendHeaderBinding) : RecyclerView.ViewHolder(binding.root) {

  companion object {
    val viewType = ShareViewTypes.instance.viewType()
  }

  fun bindTitle(title: Int) {
    binding.headerText.setText(title)
  }
}
