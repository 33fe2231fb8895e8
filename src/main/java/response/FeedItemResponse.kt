package response

import com.google.gson.annotations.SerializedName

/**
 * A feed entry; type says which of the content fields is set ("review" for reviews).
 */
data class FeedItemResponse(
    @SerializedName("id") val id: String,
    @SerializedName("type") val type: String,
    @SerializedName("review") val review: ReviewResponse?
)
