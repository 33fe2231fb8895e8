package mapui

import geo.LatLng2
import geo.Region

/**
 * Camera moves the nearby map view model asks the map for.
 */
sealed class MapEvent {
    /** The stored or current region, shown at once. */
    data class CurrentRegion(val region: Region) : MapEvent()

    /** A region to animate to. */
    data class MoveTo(val region: Region) : MapEvent()

    /** A point to centre on, keeping the zoom. */
    data class FitBounds(val location: LatLng2) : MapEvent()
}
