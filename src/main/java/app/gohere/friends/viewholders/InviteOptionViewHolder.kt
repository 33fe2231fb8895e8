/*
 * Shows one share target as a row with its label and a leading icon, and reports taps on that
 * target to the screen.
 */
package app.gohere.friends.viewholders

import app.friends2.FriendsListItem
import app.friends2.ShareTarget
import app.ui.binding.InviteOptionBinding

/**
 * One way to invite friends (an app to share the invite with).
 */
class InviteOptionViewHolder(
    private val binding: InviteOptionBinding,
    private val onInviteOptionClick: (ShareTarget) -> Unit
) : InviteFriendsViewHolder(binding.root) {

    fun bind(item: FriendsListItem.ShareAction) {
        binding.text.setText(item.option.labelRes)
        binding.text.setCompoundDrawablesRelativeWithIntrinsicBounds(item.option.iconRes, 0, 0, 0)
        // This is set on every bind, so a recycled row reports the option it now shows.
        binding.root.setOnClickListener { onInviteOptionClick(item.option) }
    }
}
