package app

import geo.LatLng2

/**
 * Build settings of the app.
 */
object BuildConfig {

    /**
     * Where the map and the place search start when no location is known (Dar es Salaam).
     */
    @JvmField
    val FALLBACK_LOCATION = LatLng2(-6.7924, 39.2083)
}
