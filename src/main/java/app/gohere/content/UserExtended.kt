/*
 * Adds follower, following and review counts to a User and uses the user's avatar as its icon.
 */
package app.gohere.content

import model.Media

data class UserExtended(
    val user: User,
    val followersCount: Int?,
    val followingCount: Int?,
    val reviewCount: Int
): Media {
    override val iconUrl: String?
        get() = user.avatarUrl

    val hasNoCounts: Boolean = followersCount == null && followingCount == null
}
