/*
 * Presents a Google Maps LatLngBounds as a Region. Corners, center and contained points are
 * converted between the library's LatLng and the app's coordinate type. As a data class, equality
 * and hashing follow the wrapped bounds.
 */
package maps.bounds

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

import geo.LatLng2
import geo.Region

data class LatLngBoundsAdapter(
    private val bounds: LatLngBounds
) : Region {
    override fun northeast(): LatLng2 {
        val northeast: LatLng = bounds.northeast

        return northeast.toCoordinate()
    }

    override fun center(): LatLng2 {
        val center: LatLng = bounds.center

        return center.toCoordinate()
    }

    override fun southwest(): LatLng2 {
        val southwest: LatLng = bounds.southwest

        return southwest.toCoordinate()
    }

    override fun contains(latLng: LatLng2): Boolean = bounds.contains(
        latLng
            .toGLatLng()
    )

    override fun toString(): String = "GLatLngBounds(latLngBounds=$bounds)"
}
