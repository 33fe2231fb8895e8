package user.dto

import com.google.gson.annotations.SerializedName

/**
 * A translated text and the code of the language it was translated from.
 */
data class TranslateResponse(
    @SerializedName("text") val text: String,
    @SerializedName("code") val code: String
)
