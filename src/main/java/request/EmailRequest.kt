/*
 * JSON body carrying a single email address under the key email.
 */
package request

import com.google.gson.annotations.SerializedName

data class EmailRequest(
    @SerializedName("email") val email: String
)
