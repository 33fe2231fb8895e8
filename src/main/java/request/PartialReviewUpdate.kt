/*
 * Review update body in which every field may be null, so a caller fills only the fields it
 * changes.
 */
package request

import com.google.gson.annotations.SerializedName

data class PartialReviewUpdate(
    @SerializedName("label_ids") val labelIds: Set<String>?,
    @SerializedName("place_id") val placeId: String?,
    @SerializedName("image_ids") val imageIds: Set<String>?,
    @SerializedName("rating") val rating: Int?,
    @SerializedName("text") val text: String?
)
