package model

/**
 * An image kept in the server's media store; iconUrl is its media path, loaded through Glide as
 * {base}/media/{size}/{path}.
 */
interface Media {
    val iconUrl: String?
}
