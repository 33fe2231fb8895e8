/*
 * Shows one contact who can be invited: bind loads the avatar from the contact's photo URI, sets
 * the name, and wires the invite button to send an invitation to the contact's number. The
 * invitation is the localized string, a newline, then the content URL.
 */
package contacts.ui

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.common.MessageUtils
import app.util.onClick
import app.config.AppUrls
import app.friends2.UserToInvite
import app.gohere.tanzania.R
import app.glide.GlideHelper
import app.share.ShareViewTypes
import app.ui.binding.UserToInviteItemBinding
import app.util.loadAvatar

class InviteViewHolder(private val binding: UserToInviteItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    companion object {
        // View type id reserved for this holder in the adapter
        val viewType = ShareViewTypes.instance.viewType()
    }

    fun bind(user: UserToInvite) {
        GlideHelper.with(binding.avatar).loadAvatar(user.photoUri())
            .into(binding.avatar)
        binding.name.text = user.name
        // The click lambda captures the user passed to this bind call, so the message goes to that
        // user's number.
        binding.inviteButton.onClick {
            MessageUtils.sendMessage(itemView.context, user.number, inviteText(itemView.context))
        }
    }

    /**
     * Built on each click from the current context, so the text uses that context's resources at
     * that moment.
     */
    private fun inviteText(context: Context): String {
        return "${context.getString(R.string.join_me_on_to)}\n${AppUrls.contentUrl}"
    }
}
