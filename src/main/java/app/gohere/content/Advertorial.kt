package app.gohere.content

/**
 * A sponsored feed card: images, texts and a call to action that opens [actionUrl].
 */
data class Advertorial(
    val id: String,
    val images: List<Image>,
    val title: String?,
    val description: String?,
    val actionUrl: String?,
    val actionText: String?,
    val slug: String?
)
