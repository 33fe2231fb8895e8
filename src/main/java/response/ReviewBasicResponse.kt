package response

import com.google.gson.annotations.SerializedName
import user.dto.UserDto

/**
 * The short review a place carries (the latest one).
 */
data class ReviewBasicResponse(
    @SerializedName("id") val id: String,
    @SerializedName("user") val user: UserDto,
    @SerializedName("text") val text: String?,
    @SerializedName("rating") val rating: Int,
    @SerializedName("date") val date: String
)
