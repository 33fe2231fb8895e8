/*
 * Bucket-list owner that exposes one avatar URL through several getters, including the Media one.
 */
package app.gohere.content

import model.Media

data class BucketListUser(
    val id: String,
    val name: String,
    private val avatarUrl: String?
) : Media {

    override fun getAvatarUrl() = avatarUrl
    val photoUrl get() = avatarUrl

    val avatar get() = avatarUrl
    val userName get() = name

}
