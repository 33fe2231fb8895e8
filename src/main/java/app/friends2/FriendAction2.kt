package app.friends2

import app.gohere.content.User

/**
 * Clicks on a row of the friends lists: open the friend's profile, follow or unfollow the user.
 */
sealed class FriendAction2 {

    /**
     * Data classes, so two actions on the same friend or user compare equal.
     */
    data class Open(val friend: UserFriend) : FriendAction2()

    data class AddFriend(val user: User) : FriendAction2()

    data class Unfollow(val user: User) : FriendAction2()
}
