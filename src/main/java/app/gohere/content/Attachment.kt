package app.gohere.content

/**
 * A link, photo or share attached to a Facebook post.
 */
data class Attachment(
    val title: String?,
    val url: String,
    val type: String?,
    val imageUrl: String?,
    val description: String?
)
