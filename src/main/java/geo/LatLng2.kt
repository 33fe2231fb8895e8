package geo

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A point on the earth in degrees.
 */
@Parcelize
data class LatLng2(val latitude: Double, val longitude: Double) : Parcelable
