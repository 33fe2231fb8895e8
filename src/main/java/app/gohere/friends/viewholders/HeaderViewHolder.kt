/*
 * Shows a section title of the invite-friends list in a row whose root is a TextView.
 */
package app.gohere.friends.viewholders

import android.view.View
import android.widget.TextView
import app.friends2.FriendsListItem

/**
 * A section title; its format arguments are string resources too.
 */
class HeaderViewHolder(view: View) : InviteFriendsViewHolder(view) {

    fun bind(item: FriendsListItem.ListHeader) {
        val context = itemView.context
        // Arguments are appended after the title with single spaces: text "Friends" with args "on"
        // and "Facebook" gives "Friends on Facebook".
        val args = item.argsResId.map { context.getString(it) }
        (itemView as TextView).text =
            if (args.isEmpty()) context.getString(item.text) else "${context.getString(item.text)} ${args.joinToString(" ")}"
    }
}
