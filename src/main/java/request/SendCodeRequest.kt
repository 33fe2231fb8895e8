/*
 * Body naming the phone number a code is to be sent to.
 */
package request

import com.google.gson.annotations.SerializedName

data class SendCodeRequest(
    @SerializedName("phone_number") val phoneNumber: String
)
