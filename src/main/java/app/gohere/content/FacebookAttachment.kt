/*
 * Holds an attachment's kind, link and image URL; title and description may be null.
 */
package app.gohere.content

data class FacebookAttachment(
    val kind: String,
    val title: String?,
    val description: String?,
    val url: String,
    val imageUrl: String
)
