/*
 * Exposes the map's current visible region through MapProjection, wrapping a new VisibleRegion on
 * each read.
 */
package maps.bounds

import com.google.android.gms.maps.Projection
import com.google.android.gms.maps.model.VisibleRegion

import geo.MapProjection
import geo.MapVisibleRegion

class ProjectionAdapter(
    private val projection: Projection
) : MapProjection {
    override val visibleRegion: MapVisibleRegion
        get() {
            val region: VisibleRegion = projection.visibleRegion

            return VisibleRegionAdapter(region)
        }
}
