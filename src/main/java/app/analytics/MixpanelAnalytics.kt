/*
 * Groups the names the app's analytics use. The enums supply event properties and user properties,
 * and the nested events extend the app-wide AnalyticsEvent, so AnalyticsTracker.logEvent accepts
 * them as they are.
 */
package app.analytics

/**
 * The events, sign-in kinds and user properties the app reports to its product analytics.
 */
object MixpanelAnalytics {

    enum class LoginKind { CREDENTIALS, PHONE, FACEBOOK }

    enum class EventProperty { FACEBOOK_CONNECTED, ADDRESS_BOOK_CONNECTED, REVIEW_COUNT, PRIVATE_PROFILE }

    /**
     * It has the same simple name as the class it extends, so the base class is written with its
     * full package.
     */
    sealed class AnalyticsEvent(name: String, properties: Map<String, Any?> = emptyMap()) :
        app.analytics.AnalyticsEvent(name, properties) {

        class SignInEvent(kind: LoginKind) : AnalyticsEvent("sign_in", mapOf("kind" to kind))

        class SignUpEvent(kind: LoginKind) : AnalyticsEvent("sign_up", mapOf("kind" to kind))

        class AdvertorialCtaEvent(slug: String?, target: String?) :
            AnalyticsEvent("advertorial_cta", mapOf("slug" to slug, "target" to target))

        class PromotedPlaceSelectedEvent(place: Any) : AnalyticsEvent("promoted_place_selected", mapOf("place" to place))

        /**
         * An object because it carries no properties, so every log of it is the same instance.
         */
        object DragDownSheetEvent : AnalyticsEvent("drag_down_sheet")

        sealed class CtaEvent(name: String, properties: Map<String, Any?>) : AnalyticsEvent(name, properties) {

            class PromotedPlacesCtaEvent(type: Any?, link: String?) :
                CtaEvent("promoted_places_cta", mapOf("type" to type, "link" to link))
        }
    }
}
