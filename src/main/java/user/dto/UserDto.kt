package user.dto

import com.google.gson.annotations.SerializedName

/**
 * A user as other users see it (search results, suggestions, review authors, connections).
 */
data class UserDto(
    @SerializedName("id") val id: String,
    @SerializedName("email") val email: String?,
    @SerializedName("phone_number") val phoneNumber: String?,
    @SerializedName("first_name") val firstName: String,
    @SerializedName("last_name") val lastName: String,
    @SerializedName("profile") val profile: UserProfileDto
)
