package app.photo

import android.net.Uri

/**
 * An item that can carry a local photo (a device contact's picture).
 */
interface HasPhotoUri {
    /**
     * Null when the item has no local photo.
     */
    fun photoUri(): Uri?
}
