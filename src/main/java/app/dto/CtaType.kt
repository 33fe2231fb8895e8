package app.dto

import com.google.gson.annotations.SerializedName

/**
 * The kind of call-to-action button the server asks for on a place's affiliate link.
 */
enum class CtaType {
    /**
     * Gson reads and writes these SerializedName values, not the constant names. An unknown value
     * reads as null.
     */
    @SerializedName("get_started") CTA_GET_STARTED,
    @SerializedName("learn_more") CTA_LEARN_MORE,
    @SerializedName("try_now") CTA_TRY_NOW,
    @SerializedName("book_now") CTA_BOOK_NOW,
    @SerializedName("order_now") CTA_ORDER_NOW,
    @SerializedName("buy_now") CTA_BUY_NOW,
    @SerializedName("visit_now") CTA_VISIT_NOW
}
