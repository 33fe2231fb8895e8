/*
 * Names an external place by lookup id; the provider defaults to 1.
 */
package request

import com.google.gson.annotations.SerializedName

data class ImportPlaceRequest(
    @SerializedName("lookup_id") val lookupId: String,
    @SerializedName("provider_id") val providerId: Int = 1
)
