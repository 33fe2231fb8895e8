package app.util

import app.extras.Bundles
import app.media.Media

/**
 * Returns null when original is null.
 */
fun Media.toOriginalBundle() = original?.let {
  Bundles.create("original", it).toString()
}
