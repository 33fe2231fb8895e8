/*
 * Body of a new review: rating and place are required, images and text may be null, and duplicate
 * label ids collapse in the set.
 */
package request

import com.google.gson.annotations.SerializedName

data class NewReviewBody(
    @SerializedName("label_ids") val labelIds: Set<String>,
    @SerializedName("place_id") val placeId: String,
    @SerializedName("image_ids") val imageIds: Set<String>?,
    @SerializedName("rating") val rating: Int,
    @SerializedName("text") val text: String?
)
