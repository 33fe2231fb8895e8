package app.gohere.friends.viewholders

import android.view.View
import android.widget.TextView
import app.friends2.FriendsListItem
import app.gohere.tanzania.R

/**
 * The screen's title row at the top of the list.
 */
class TitleViewHolder(view: View) : InviteFriendsViewHolder(view) {

    /**
     * The item carries no data; the row always shows the same title.
     */
    fun bind(item: FriendsListItem.Dismiss) {
        (itemView as TextView).setText(R.string.auth_invite_title)
    }
}
