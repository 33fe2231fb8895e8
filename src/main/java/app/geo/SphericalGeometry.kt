package app.geo

import geo.LatLng2
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Distances and destinations on a sphere of the earth's mean radius, in meters and degrees.
 */
object SphericalGeometry {

    private const val EARTH_RADIUS = 6371009.0

    /** Great-circle distance in meters between two points (haversine). */
    fun distance(from: LatLng2, to: LatLng2): Double {
        val lat1 = Math.toRadians(from.latitude)
        val lat2 = Math.toRadians(to.latitude)
        val dLat = lat2 - lat1
        val dLng = Math.toRadians(to.longitude - from.longitude)
        val h = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLng / 2) * sin(dLng / 2)
        // Rounding can push h just outside 0..1, where sqrt or asin would return NaN.
        return 2 * EARTH_RADIUS * asin(sqrt(h.coerceIn(0.0, 1.0)))
    }

    /** The point [distance] meters away from [from] towards [heading] degrees (clockwise from north). */
    fun destination(from: LatLng2, distance: Double, heading: Double): LatLng2 {
        // Distance as an angle in radians: 6371009 meters is one radian.
        val angular = distance / EARTH_RADIUS
        val bearing = Math.toRadians(heading)
        val lat1 = Math.toRadians(from.latitude)
        val lng1 = Math.toRadians(from.longitude)
        val lat2 = asin(sin(lat1) * cos(angular) + cos(lat1) * sin(angular) * cos(bearing))
        val lng2 = lng1 + atan2(sin(bearing) * sin(angular) * cos(lat1), cos(angular) - sin(lat1) * sin(lat2))
        // Wraps longitude into [-180, 180): 190 becomes (190 + 540) % 360 - 180 = -170.
        return LatLng2(Math.toDegrees(lat2), (Math.toDegrees(lng2) + 540) % 360 - 180)
    }
}
