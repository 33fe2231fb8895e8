package user.dto

import com.google.gson.annotations.SerializedName

/**
 * A place in a bucket list summary: its id and the image shown for it.
 */
data class UserPlace(
    @SerializedName("place_id") val placeId: String,
    @SerializedName("image") val image: String?
)
