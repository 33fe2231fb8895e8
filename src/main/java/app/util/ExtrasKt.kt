package app.util

import app.image.ThumbnailUrlLoader
import model.Media

/**
 * The address of the original-size image; null when the media has no path.
 */
fun Media.toOriginalBundle() = path?.let {
  ThumbnailUrlLoader.buildUrl("original", it).toString()
}
