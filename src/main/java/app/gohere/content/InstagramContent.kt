/*
 * Holds one Instagram post as an Author, with userId and avatarUrl exposed from id and
 * userAvatarUrl.
 */
package app.gohere.content

import model.Author

data class InstagramContent(
        val id: Long,
        val userFullName: String,
        val username: String,
        val userAvatarUrl: String,
        val text: String?,
        val imageUrls: List<String>) : Author {
    val userId: Long
        get() = id

    override val avatarUrl: String
        get() = userAvatarUrl
}
