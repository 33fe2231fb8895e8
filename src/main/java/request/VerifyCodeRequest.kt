/*
 * Body pairing a phone number with the code entered for it.
 */
package request

import com.google.gson.annotations.SerializedName

data class VerifyCodeRequest(
    @SerializedName("phone_number") val phoneNumber: String,
    @SerializedName("code") val code: String
)
