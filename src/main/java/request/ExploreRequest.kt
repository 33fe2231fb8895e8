/*
 * Explore search body; coordinates left unset stay 0.0 and the query stays null.
 */
package request

import com.google.gson.annotations.SerializedName

data class ExploreRequest(
    @SerializedName("query") var query: String? = null,
    @SerializedName("latitude") var latitude: Double = 0.0,
    @SerializedName("longitude") var longitude: Double = 0.0
)
