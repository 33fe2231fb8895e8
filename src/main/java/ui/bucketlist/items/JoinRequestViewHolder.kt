/*
 * Shows one incoming request as a row with avatar and full name and turns taps into FriendAction
 * callbacks. A row tap opens the user's profile, accept accepts the request, and more passes the
 * tapped view along for options.
 */
package ui.bucketlist.items

import androidx.recyclerview.widget.RecyclerView
import app.util.onClick
import app.friends2.FriendAction
import app.gohere.content.User
import app.glide.GlideHelper
import app.ui.binding.FriendRequestItemBinding
import app.ui.cells.ClickListener
import app.util.loadAvatar

class JoinRequestViewHolder(
  private val binding: FriendRequestItemBinding,
  clickListener: ClickListener?
) : RecyclerView.ViewHolder(binding.root) {

  /**
   * Listeners attached once in init read this value at click time, so a recycled holder reports
   * the user it last bound. Before any bind, clicks do nothing.
   */
  private var request: User? = null

  init {
    binding.root.onClick { request?.let { clickListener?.onClick(FriendAction.OpenOtherUserProfile(it.id)) } }
    binding.acceptButton.onClick { request?.let { clickListener?.onClick(FriendAction.AcceptFriendRequest(it)) } }
    binding.moreButton.onClick { v -> request?.let { clickListener?.onClick(FriendAction.FriendRequestMoreOptions(it, v)) } }
  }

  fun bindRequest(request: User) {
    this.request = request
    GlideHelper.with(binding.avatar).loadAvatar(request).into(binding.avatar)
    binding.name.text = request.fullName
  }
}
