package response

import com.google.gson.annotations.SerializedName

/**
 * A stored image; url is the media path the server gave it.
 */
data class ImageDto(
    @SerializedName("id") val id: String,
    @SerializedName("url") val url: String,
    @SerializedName("ratio") val ratio: Double
)
