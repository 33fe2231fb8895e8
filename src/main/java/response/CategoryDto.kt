/*
 * A category as the server sends it: id, key, display label and url.
 */
package response

import com.google.gson.annotations.SerializedName

data class CategoryDto(
    @SerializedName("id") val id: String,
    @SerializedName("key") val key: String,
    @SerializedName("url") val url: String,
    @SerializedName("label") val label: String
)
