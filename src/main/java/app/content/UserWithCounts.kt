package app.content

import app.gohere.content.User

/**
 * A user with the counts of their profile. The follower and following counts are null only for
 * special users, whose connections are not shown.
 */
data class UserWithCounts(
    val user: User,
    val followersCount: Int?,
    val followingCount: Int?,
    val reviewCount: Int
) {
    val isSpecialUser: Boolean
        get() = followersCount == null || followingCount == null
}
