package app.gohere.content

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A place of a bucket list, by id, with the address of its image (if it has one).
 */
@Parcelize
data class PlaceWithImage(val place: String, val image: String?) : Parcelable
