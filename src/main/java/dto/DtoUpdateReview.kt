package dto

import pa.c_2

/**
 * Every field is nullable, so any of them may be left null.
 */
data class DtoUpdateReview(
    @c_2("label_ids") val labelIds: Set<String>?,
    @c_2("place_id") val placeId: String?,
    @c_2("image_ids") val imageIds: Set<String>?,
    @c_2("rating") val rating: Int?,
    @c_2("text") val text: String?
)
