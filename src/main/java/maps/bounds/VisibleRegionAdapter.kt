/*
 * Wraps a Google Maps VisibleRegion so callers get its bounds as a Region.
 */
package maps.bounds

import com.google.android.gms.maps.model.VisibleRegion
import geo.MapVisibleRegion
import geo.Region

class VisibleRegionAdapter(private val visibleRegion: VisibleRegion) : MapVisibleRegion {

	override fun getLatLngBounds(): Region {
		return visibleRegion.latLngBounds.toRegion()
	}
}
