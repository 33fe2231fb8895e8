/*
 * Holds one Facebook post's text, author names, avatar, attachments and link, usable as an Author.
 */
package app.gohere.content

import model.Author

data class FacebookContent(
    val id: String,
    val message: String?,
    val formattedUsername: String,
    val username: String,
    override val avatarUrl: String,
    val attachments: List<Attachment>,
    val url: String
) : Author
