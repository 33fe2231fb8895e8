package response

import com.google.gson.annotations.SerializedName

data class CallToActionDto(
    @SerializedName("source") val source: String,
    @SerializedName("cta_type") val ctaType: String,
    @SerializedName("url") val url: String
)
