/*
 * Sign-in body pairing a phone number with its tvp_token.
 */
package request

import com.google.gson.annotations.SerializedName

data class TvpLoginRequest(
    @SerializedName("phone_number") val phoneNumber: String,
    @SerializedName("tvp_token") val tvpToken: String
)
