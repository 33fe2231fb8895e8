package response

import com.google.gson.annotations.SerializedName

/**
 * A place from the autocomplete source, not yet imported: its lookup id and source (provider).
 */
data class ExternalPlaceDto(
    @SerializedName("id") val id: String,
    @SerializedName("provider_id") val providerId: Int,
    @SerializedName("title") val title: String,
    @SerializedName("vicinity") val vicinity: String?,
    @SerializedName("category") val category: PlaceCategoryDto?,
    @SerializedName("distance") val distance: Double?
)
