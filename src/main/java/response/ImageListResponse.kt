/*
 * List of stored images, read from the JSON key images.
 */
package response

import com.google.gson.annotations.SerializedName

data class ImageListResponse(
    @SerializedName("images") val images: List<ImageDto>
)
