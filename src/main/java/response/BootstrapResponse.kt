package response

import com.google.gson.annotations.SerializedName
import app.gohere.content.Category
import geo.LatLng2
import geo.Region

/**
 * Configuration the app fetches at start.
 */
data class BootstrapResponse(
    @SerializedName("bias_location") val biasLocation: LatLng2?,
    @SerializedName("region_data") val regionData: List<Region>?,
    @SerializedName("banner_id") val bannerId: String?,
    @SerializedName("uber_client_id") val uberClientId: String?,
    @SerializedName("categories") val categories: Set<Category>,
    @SerializedName("ios_app_id") val iosAppId: String,
    @SerializedName("ios_store_id") val iosStoreId: String,
    @SerializedName("map_radius") val mapRadius: Int,
    @SerializedName("promoted_places_search_radius") val promotedPlacesSearchRadius: Int,
    @SerializedName("mothership_account_id") val mothershipAccountId: String?
)
