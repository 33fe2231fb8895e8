/*
 * Registration body for a phone account: the phone number with its tvp_token, plus first and last
 * name.
 */
package request

import com.google.gson.annotations.SerializedName

data class RegisterPhoneRequest(
    @SerializedName("phone_number") val phoneNumber: String,
    @SerializedName("tvp_token") val tvpToken: String,
    @SerializedName("first_name") val firstName: String,
    @SerializedName("last_name") val lastName: String
)
