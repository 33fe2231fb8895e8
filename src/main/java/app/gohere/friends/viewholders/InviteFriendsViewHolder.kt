package app.gohere.friends.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of the invite-friends list.
 */
abstract class InviteFriendsViewHolder(view: View) : RecyclerView.ViewHolder(view)
