package response

import com.google.gson.annotations.SerializedName

/**
 * A place from the autocomplete source, not yet imported.
 */
data class ExternalPlaceDto(
    @SerializedName("id") val id: String,
    @SerializedName("rank") val rank: Int,
    @SerializedName("name") val name: String,
    @SerializedName("address") val address: String,
    @SerializedName("phone") val phone: String?,
    @SerializedName("category") val category: PlaceCategoryDto?,
    @SerializedName("rating") val rating: Double?,
    @SerializedName("source") val source: Int
)
