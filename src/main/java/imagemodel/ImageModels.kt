package imagemodel

/**
 * An image given by its server media path, loaded as {base}/media/{size}/{path}.
 */
interface ImagePathModel {
    fun path(): String?
}

/**
 * An image given by its full address.
 */
interface AbsoluteUrlModel {
    fun url(): String?
}
