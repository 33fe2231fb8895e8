package user.dto

import com.google.gson.annotations.SerializedName
import response.Place

/**
 * A group of promoted places near a point, with the title shown for them.
 */
data class PromotedPlace(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String,
    @SerializedName("places") val places: List<Place>
)
