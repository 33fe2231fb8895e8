/*
 * Geometry helpers over LatLng2 and Region. Distances and destination points come from
 * SphericalGeometry, and regions are built with MapModelFactory's bounds builder. Derived sizes
 * use the region's north-east and south-west corners, and northWest pairs the north-east latitude
 * with the south-west longitude.
 */
package app.util

import app.geo.SphericalGeometry
import app.gohere.content.CompassBearing
import geo.LatLng2
import geo.Region
import maps.bounds.MapModelFactory
import kotlin.math.roundToInt

fun Region.centerDistanceTo(other: Region): Double =
  SphericalGeometry.distance(center(), other.center())

// Bounds spanned by the two points lying [meters] away towards 45° and 225°.
fun LatLng2.boundsAround(
  meters: Double = 3000.0
): Region = SphericalGeometry.run {
  listOf(
    destination(this@boundsAround, meters, 45.0),
    destination(this@boundsAround, meters, 225.0)
  )
}.toBounds()

/**
 * The region's two corners, north-east first.
 */
fun Region.points(): List<LatLng2> = listOf(northeast(), southwest())

fun Region.encloses(other: Region): Boolean =
  contains(other.northeast()) && contains(other.southwest())

fun LatLng2.distanceTo(other: LatLng2): Double = SphericalGeometry.distance(this, other)

/**
 * Measured along the northern edge, from northWest to the north-east corner.
 */
val Region.metersWidth: Double get() = northWest.distanceTo(northeast())

val Region.latitudeSpan: Double get() = northeast().latitude - southwest().latitude

val Region.longitudeSpan: Double get() = northeast().longitude - southwest().longitude

val Region.northWest: LatLng2 get() = LatLng2(northeast().latitude, southwest().longitude)

/**
 * Half the northern-edge width, rounded; e.g. a region 3001 m wide gives 1501.
 */
val Region.radiusMeters: Int get() = (metersWidth / 2.0).roundToInt()

val Region.metersDiagonal: Double get() = SphericalGeometry.distance(northeast(), southwest())

fun LatLng2.moveTowards(
  bearing: CompassBearing,
  distance: Double
): LatLng2 = SphericalGeometry.destination(this, distance, bearing.degrees)

fun Collection<LatLng2>.toBounds(): Region {
  // Each include result becomes the builder for the next point, and the last one is built.
  var builder = MapModelFactory.boundsBuilder()
  for (point in this) {
    builder = builder.include(point)
  }
  return builder.build()
}
