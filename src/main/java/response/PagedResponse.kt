package response

import com.google.gson.annotations.SerializedName

/**
 * One page of results; next is the offset of the following page, null on the last one.
 */
data class PagedResponse<T>(
    @SerializedName("count") val count: Int,
    @SerializedName("next") val next: String?,
    @SerializedName("results") val results: List<T>
)
