/*
 * Shows one friend row with avatar, name and follow controls, and reports taps through the click
 * listener. The click handlers are registered once in init and read the friend stored by
 * bindFriend at tap time, so a recycled holder always reports the friend it was last bound to.
 */
package friendlist

import androidx.recyclerview.widget.RecyclerView
import app.friends2.FollowStatus
import app.friends2.FriendAction2
import app.friends2.UserFriend
import app.ui.binding.FriendItemBinding
import app.ui.cells.ClickListener
import app.util.loadAvatar
import app.util.makeGone
import app.util.makeVisible
import app.util.onClick
import app.glide.GlideHelper

class FriendViewHolder(
  private val binding: FriendItemBinding,
  clickListener: ClickListener?
) : RecyclerView.ViewHolder(binding.root) {

  private var friend: UserFriend? = null

  init {
    // Before the first bindFriend the friend is null, so taps do nothing.
    binding.root.onClick { friend?.let { clickListener?.onClick(FriendAction2.Open(it)) } }
    // Both buttons send the same action built from the friend, so the friend, not the tapped
    // button, decides the action.
    binding.followButton.onClick { friend?.let { clickListener?.onClick(it.toFriendAction()) } }
    binding.unfollowButton.onClick { friend?.let { clickListener?.onClick(it.toFriendAction()) } }
  }

  fun bindFriend(friend: UserFriend) {
    this.friend = friend
    GlideHelper.with(binding.avatar).loadAvatar(friend.user).into(binding.avatar)
    binding.name.text = friend.user.fullName
    if (friend.isCurrentUser) {
      binding.unfollowButton.makeGone()
      binding.followButton.makeGone()
    } else {
      showFollowState(friend)
    }
  }

  private fun showFollowState(friend: UserFriend) {
    val status = friend.friendStatus
    when (status) {
      // Each branch sets both buttons, so visibility left from a recycled row does not carry over.
      FollowStatus.NOT_FOLLOWING -> {
        binding.followButton.makeVisible()
        binding.unfollowButton.makeGone()
      }
      FollowStatus.FOLLOWING, FollowStatus.REQUESTED -> {
        binding.followButton.makeGone()
        binding.unfollowButton.makeVisible()
        binding.unfollowButton.setText(status.getLabelResId())
      }
    }
  }
}
