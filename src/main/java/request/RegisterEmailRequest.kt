/*
 * Registration body for an email account: email, password and the user's first and last name.
 */
package request

import com.google.gson.annotations.SerializedName

data class RegisterEmailRequest(
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String,
    @SerializedName("first_name") val firstName: String,
    @SerializedName("last_name") val lastName: String
)
