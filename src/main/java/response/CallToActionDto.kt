package response

import app.dto.CtaType
import com.google.gson.annotations.SerializedName

/**
 * A call to action of a place (booking, tickets, ...): its source, kind and link.
 */
data class CallToActionDto(
    @SerializedName("source") val source: String?,
    @SerializedName("cta_type") val ctaType: CtaType?,
    @SerializedName("url") val url: String
)
