package response

import com.google.gson.annotations.SerializedName

/**
 * value is the token that proves the phone number was verified (tvp token).
 */
data class VerifyResult(
    @SerializedName("tvp_token") val value: String
)
