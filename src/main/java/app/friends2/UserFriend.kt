/*
 * Wraps a user and their optional connection statuses for a friends list. It derives a follow
 * status once, at construction, and maps it to the action a row should offer.
 */
package app.friends2

import app.ui.cells.Identifiable
import app.gohere.content.User

class UserFriend(
    val user: User,
    private val connectionStatuses: ConnectionStatuses?,
    val isCurrentUser: Boolean
) : Identifiable {
    val friendStatus: FollowStatus = FollowStatus.fromConnectionStatuses(connectionStatuses)

    override val stableId: String
        get() = user.stableId

    /**
     * NOT_FOLLOWING maps to AddFriend, while FOLLOWING and REQUESTED both map to Unfollow.
     */
    fun toFriendAction(): FriendAction2 = when (friendStatus) {
        FollowStatus.NOT_FOLLOWING -> FriendAction2.AddFriend(user)
        FollowStatus.FOLLOWING, FollowStatus.REQUESTED -> FriendAction2.Unfollow(user)
    }

    fun isPrimaryConnectionActive(): Boolean {
        // False when connectionStatuses or its followerStatus is null, and true only for ACTIVE.
        return connectionStatuses?.followerStatus != null && connectionStatuses.followerStatus == RequestStatus.ACTIVE
    }

    fun isSecondaryConnectionActive(): Boolean {
        return connectionStatuses?.followingStatus != null && connectionStatuses.followingStatus == RequestStatus.ACTIVE
    }


    /**
     * Compares the constructor values and leaves out friendStatus, since that is derived from
     * connectionStatuses.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserFriend) return false

        if (user != other.user) return false
        if (connectionStatuses != other.connectionStatuses) return false
        if (isCurrentUser != other.isCurrentUser) return false

        return true
    }

    override fun hashCode(): Int {
        var result = user.hashCode()
        result = 31 * result + (connectionStatuses?.hashCode() ?: 0)
        result = 31 * result + (if (isCurrentUser) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "UserFriend(user=$user, connectionStatuses=$connectionStatuses, isCurrentUser=$isCurrentUser)"
    }
}
