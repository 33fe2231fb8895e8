package app.model

import android.net.Uri

/**
 * An image on the device (a content or file uri), loaded by Glide through UriImageLoader.
 */
interface UriModel {
    /**
     * Nullable, so an item without a picture can return null.
     */
    val uri: Uri?
}
