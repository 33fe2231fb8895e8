package request

import com.google.gson.annotations.SerializedName

/**
 * os defaults to android; pushToken and uniqueId are required.
 */
data class DeviceRequest(
    @SerializedName("name") val name: String?,
    @SerializedName("model") val model: String?,
    @SerializedName("os_version") val version: String?,
    @SerializedName("fcm_token") val pushToken: String,
    @SerializedName("os") val os: String = "android",
    @SerializedName("firebase_project_id") val uniqueId: String
)
