package model

/**
 * An image the app can show: domain classes expose the field they carry (icon, image or url), and
 * Glide loads any Media through its thumbnail loader, which reads [path].
 */
interface Media {
    val iconUrl: String? get() = null
    val imageUrl: String? get() = null
    val url: String? get() = null

    /** The server path of the image: the first field the class carries. */
    val path: String?
        get() = url ?: imageUrl ?: iconUrl
}
