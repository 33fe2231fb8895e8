package app.analytics

/**
 * Stand-in for the app's product analytics (no analytics service is called): keeps the user it
 * is told about, the user properties and the events it is given, in memory, newest last.
 */
class AnalyticsTracker {

    var userId: String? = null
        private set

    /**
     * A synchronized list, so adds from any thread are safe. Iterating it still needs a lock on
     * the list.
     */
    val events: MutableList<AnalyticsEvent> = java.util.Collections.synchronizedList(ArrayList())

    val userProperties: MutableMap<MixpanelAnalytics.EventProperty, Any?> = java.util.concurrent.ConcurrentHashMap()

    fun identify(userId: String) {
        this.userId = userId
    }

    fun logEvent(event: AnalyticsEvent) {
        events.add(event)
    }

    fun setUserProperty(property: MixpanelAnalytics.EventProperty, value: Any?) {
        // ConcurrentHashMap refuses null values, so a null clears the property instead of storing
        // it.
        if (value == null) userProperties.remove(property) else userProperties[property] = value
    }
}
