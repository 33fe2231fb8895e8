package response

import app.dto.FeedItemDto
import com.google.gson.annotations.SerializedName

/**
 * One feed page; next_page_token is null on the last page.
 */
data class FeedResponse(
    @SerializedName("items") val items: List<FeedItemDto?>,
    @SerializedName("next_page_token") val nextPageToken: String?
)
