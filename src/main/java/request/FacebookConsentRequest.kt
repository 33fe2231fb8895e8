/*
 * Body sending a Facebook access token under the key access_token.
 */
package request

import com.google.gson.annotations.SerializedName

data class FacebookConsentRequest(
    @SerializedName("access_token") val accessToken: String
)
