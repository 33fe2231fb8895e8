package imagemodel

import model.Author
import model.Media

/**
 * An image given by its server media path, loaded as {base}/media/{size}/{path}: Glide takes it
 * as a [Media], through the thumbnail loader.
 */
interface ImagePathModel : Media {
    /**
     * A null path becomes a null Media url.
     */
    fun path(): String?

    override val url: String? get() = path()
}

/**
 * An image given by its full address: Glide takes it as an [Author], whose address is loaded as is.
 */
interface AbsoluteUrlModel : Author {
    /**
     * A null url becomes an empty avatar address.
     */
    fun url(): String?

    override val avatarUrl: String get() = url().orEmpty()
}
