package app.locality

/**
 * The reverse-geocoded city and country of the map's centre, as the banner's targeting uses them.
 */
data class Locality(val city: String?, val country: String?)
