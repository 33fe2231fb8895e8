/*
 * Builds an affiliate call-to-action. The button label resource comes from the explicit action
 * type, else from the booking source, else a default.
 */
package app.mapper

import app.gohere.tanzania.R
import app.gohere.content.Affiliate
import response.CallToActionDto
import app.dto.CtaType

object CtaMapper {

    private fun toCtaLabelRes(ctaType: CtaType): Int = when (ctaType) {
        CtaType.CTA_GET_STARTED -> R.string.get_started
        CtaType.CTA_LEARN_MORE -> R.string.learn_more
        CtaType.CTA_TRY_NOW -> R.string.try_now
        CtaType.CTA_BOOK_NOW -> R.string.book_now
        CtaType.CTA_ORDER_NOW -> R.string.order_now
        CtaType.CTA_BUY_NOW -> R.string.buy_now
        CtaType.CTA_VISIT_NOW -> R.string.visit_now
    }

    /**
     * Unknown sources fall back to order_now, so this lookup never yields null once a source
     * exists.
     */
    private fun toBookingSourceLabelRes(source: String): Int = when (source) {
      "getyourguide" -> R.string.book_now
      "locals" -> R.string.book_this_tour
      "tiqets" -> R.string.order_now
      "booking" -> R.string.book_now
        else -> R.string.order_now
    }

    fun toCallToAction(dto: CallToActionDto): Affiliate {
        // Precedence example: with ctaType null and source "tiqets" the label is order_now, and
        // with both null it is visit_now.
        val ctaLabelRes = dto.ctaType?.let(::toCtaLabelRes)
                ?: dto.source?.let(::toBookingSourceLabelRes)
                ?: R.string.visit_now

        return Affiliate(dto.source, dto.url, ctaLabelRes)
    }
}
