/*
 * A full review as Gson reads it: categories, place, author, images, creation time, language and
 * rating. Only text is declared nullable, so a review may come without any text.
 */
package response

import com.google.gson.annotations.SerializedName
import user.dto.UserDto

data class ReviewResponse(
    @SerializedName("id") val id: String,
    @SerializedName("categories") val categories: List<CategoryDto>,
    @SerializedName("place") val place: Place,
    @SerializedName("user") val user: UserDto,
    @SerializedName("images") val images: List<ImageDto>,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("text") val text: String?,
    @SerializedName("language") val language: String,
    @SerializedName("rating") val rating: Int
)
