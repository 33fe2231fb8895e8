package response

import app.dto.CtaType
import com.google.gson.annotations.SerializedName

data class CallToActionDto(
    @SerializedName("source") val source: String?,
    @SerializedName("cta_type") val ctaType: CtaType?,
    @SerializedName("url") val url: String
)
