package geo

import com.google.gson.annotations.SerializedName

/**
 * A point on the map, in degrees.
 */
data class LatLng2(
    @SerializedName("latitude") val lat: Double,
    @SerializedName("longitude") val lng: Double
)
