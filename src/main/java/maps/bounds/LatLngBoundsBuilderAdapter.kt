/*
 * Gathers points into a Google Maps bounds builder and returns the smallest enclosing bounds as a
 * Region; include returns this so calls chain.
 */
package maps.bounds

import com.google.android.gms.maps.model.LatLngBounds

import geo.LatLng2
import geo.LatLngBoundsBuilder
import geo.Region

class LatLngBoundsBuilderAdapter : LatLngBoundsBuilder {
    private val boundsBuilder: LatLngBounds.Builder

    constructor() : super() {
        this.boundsBuilder = LatLngBounds.builder()
    }

    override fun include(point: LatLng2): LatLngBoundsBuilderAdapter {
        boundsBuilder.include(
            point
                .toGLatLng()
        )

        return this
    }

    /**
     * The library's build throws IllegalStateException if no point was included.
     */
    override fun build(): Region {
        val bounds: LatLngBounds = boundsBuilder.build()

        return bounds.toRegion()
    }
}
