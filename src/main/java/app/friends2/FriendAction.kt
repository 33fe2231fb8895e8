/*
 * Closed set of user actions from a friends list, carrying the target user id, the user or the
 * clicked view.
 */
package app.friends2

import android.view.View
import app.gohere.content.User

sealed class FriendAction {

    data class OpenOtherUserProfile(val otherUserId: String) : FriendAction()

    data class AcceptFriendRequest(val otherUser: User) : FriendAction()

    data class FriendRequestMoreOptions(val otherUser: User, val clickedView: View) : FriendAction()
}
