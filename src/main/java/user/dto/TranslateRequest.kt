/*
 * Request body carrying one language value for a translation request.
 */
package user.dto

import com.google.gson.annotations.SerializedName

data class TranslateRequest(
    @SerializedName("language") val language: String
)
