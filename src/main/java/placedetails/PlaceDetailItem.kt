/*
 * Bundles a place with the extra values the detail row shows about it.
 */
package placedetails

import androidx.annotation.DrawableRes
import app.gohere.content.Place
import app.gohere.content.User
import app.gohere.tanzania.R

data class PlaceDetailItem(
    val place: Place,
    val distanceFromUser: Double? = null,
    val uberClientId: String? = null,
    val currentUser: User? = null,
    val isPartOfBucketList: Boolean = false
) {
    /**
     * Computed at construction, so copy() with another flag gets the matching heart.
     */
    @DrawableRes
    val iconRes: Int = if (isPartOfBucketList) R.drawable.ic_heart
    else R.drawable.ic_heart_outlined
}
