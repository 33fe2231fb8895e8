package maps.bounds

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

import geo.Coordinate
import geo.Region

/**
 * As a data class, equality and hashCode follow the wrapped LatLngBounds.
 */
data class LatLngBoundsAdapter(
    private val bounds: LatLngBounds
) : Region {
    override fun northeast(): Coordinate {
        val northeast: LatLng = bounds.northeast

        return northeast.toCoordinate()
    }

    override fun center(): Coordinate {
        val center: LatLng = bounds.center

        return center.toCoordinate()
    }

    override fun southwest(): Coordinate {
        val southwest: LatLng = bounds.southwest

        return southwest.toCoordinate()
    }

    /**
     * The point is converted to a Maps LatLng, and containment is decided by LatLngBounds.
     */
    override fun contains(latLng: Coordinate): Boolean = bounds.contains(
        latLng
            .toGLatLng()
    )

    override fun toString(): String = "GLatLngBounds(latLngBounds=$bounds)"
}
