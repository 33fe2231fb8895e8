package app.analytics

/**
 * Something the user did that the app reports to its analytics; name and properties are what is
 * kept of it.
 */
abstract class AnalyticsEvent(val name: String, val properties: Map<String, Any?> = emptyMap()) {

    /**
     * Prints the name followed by the map, for example review_posted{review=...}.
     */
    override fun toString() = "$name$properties"

    sealed class Interaction(name: String, properties: Map<String, Any?>) : AnalyticsEvent(name, properties) {

        class PlaceDetailEvent(place: Any) : Interaction("place_detail", mapOf("place" to place))

        sealed class CtaEvent(name: String, properties: Map<String, Any?>) : Interaction(name, properties) {

            /**
             * Null values stay in the map as entries with null, not left out.
             */
            class AffiliateCtaEvent(affiliateKind: Any?, actionUrl: String?) :
                CtaEvent("affiliate_cta", mapOf("kind" to affiliateKind, "url" to actionUrl))
        }
    }

    sealed class ReviewEvent(name: String, properties: Map<String, Any?>) : AnalyticsEvent(name, properties) {

        class ReviewPostedEvent(review: Any) : ReviewEvent("review_posted", mapOf("review" to review))
    }
}
