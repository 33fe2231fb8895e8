/*
 * Shows a suggested user's name and a follow button that passes the user to the screen's callback.
 */
package app.gohere.friends.viewholders

import app.friends2.FriendsListItem
import app.gohere.content.User
import app.gohere.tanzania.R
import app.ui.binding.InviteFriendsSuggestionBinding

/**
 * A suggested user with a follow button; once followed the button reads "following".
 */
class SuggestionViewHolder(
    private val binding: InviteFriendsSuggestionBinding,
    private val onFollowUserClick: (User) -> Unit
) : InviteFriendsViewHolder(binding.root) {

    fun bind(item: FriendsListItem.FriendSuggestion) {
        binding.friendName.text = item.user.fullName
        binding.friendFollowStatus.setText(if (item.isFollowing) R.string.auth_following else R.string.auth_follow)
        // The button is disabled once the user is followed, so it can't send a second follow for
        // the same person.
        binding.friendFollowStatus.isEnabled = !item.isFollowing
        // This is reset on each bind so a recycled row reports its current user.
        binding.friendFollowStatus.setOnClickListener { onFollowUserClick(item.user) }
    }
}
