/*
 * Server answer carrying the device id, read from the JSON key id.
 */
package response

import com.google.gson.annotations.SerializedName

data class DeviceResponse(
    @SerializedName("id") val deviceId: String
)
