package response

import com.google.gson.annotations.SerializedName

/**
 * Tokens and user id returned by every login and registration call.
 */
data class LoginResponse(
    @SerializedName("user_id") val userId: String,
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("refresh_token") val refreshToken: String
)
