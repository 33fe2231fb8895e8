package placesearch

import config.Config

/**
 * Where a search looks when no location was given.
 */
object LatLngDefaults {
    /**
     * Refers to Config.FALLBACK_LOCATION, so changing that moves the search default.
     */
    val DEFAULT = Config.FALLBACK_LOCATION
}
