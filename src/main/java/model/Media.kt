package model

/**
 * An image the app can show: domain classes expose the field they carry (icon, image, url or
 * avatar) and Glide loads any Media through its thumbnail loader, which reads [path].
 */
interface Media {
    /**
     * Each field defaults to null, so a class overrides only the one it carries.
     */
    val iconUrl: String? get() = null
    val imageUrl: String? get() = null
    val url: String? get() = null
    val original: String? get() = null
    fun getAvatarUrl(): String? = null

    /** The server path (or full address) of the image: the first field the class carries. */
    val path: String?
        get() = url ?: imageUrl ?: iconUrl ?: getAvatarUrl()
}
