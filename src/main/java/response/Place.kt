package response

import com.google.gson.annotations.SerializedName
import geo.LatLng2

/**
 * A place as the server sends it.
 */
data class Place(
    @SerializedName("id") val id: String,
    @SerializedName("location") val location: LatLng2,
    @SerializedName("average_rating") val averageRating: Int?,
    @SerializedName("tags") val tags: Set<String>?,
    @SerializedName("name") val name: String,
    @SerializedName("address") val address: String,
    @SerializedName("city") val city: String,
    @SerializedName("phone") val phone: String?,
    @SerializedName("website") val website: String?,
    @SerializedName("country") val country: String,
    @SerializedName("photo") val photo: String?,
    @SerializedName("affiliate") val affiliate: CallToActionDto?,
    @SerializedName("opening_hours") val openingHours: OpeningHoursDto?,
    @SerializedName("category") val category: PlaceCategoryDto,
    @SerializedName("review") val review: ReviewBasicResponse?
)
