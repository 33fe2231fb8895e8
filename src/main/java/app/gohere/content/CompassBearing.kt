/*
 * Four compass directions with their bearings in degrees, north at zero.
 */
package app.gohere.content

enum class CompassBearing(val degrees: Double) {
    SOUTH(degrees = 180.0),
    EAST(degrees = 90.0),
    WEST(degrees = 270.0),
    NORTH(degrees = 0.0);
}
