/*
 * Login body that sends a Facebook access token as access_token.
 */
package request

import com.google.gson.annotations.SerializedName

data class FacebookLoginRequest(
    @SerializedName("access_token") val accessToken: String
)
