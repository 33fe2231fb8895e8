package app.media

import model.Media

/**
 * One image of a post or a place, known only by its address.
 */
data class MediaSource(override val imageUrl: String) : Media
