/*
 * Friend suggestion body; each source (Facebook token, phone hashes, email hashes) defaults to
 * null, so callers pass only those they have.
 */
package request

import com.google.gson.annotations.SerializedName

data class SuggestFriendsRequest(
    @SerializedName("facebook_token") val facebookUserAccessToken: String? = null,
    @SerializedName("phone_hashes") val phoneNumberHashKeys: List<String>? = null,
    @SerializedName("email_hashes") val emailHashKeys: List<String>? = null
)
