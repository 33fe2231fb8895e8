package maps.bounds

import android.view.View
import geo.MapMarker

/**
 * Views for a marker's info window, as GoogleMapAdapter.setInfoWindowAdapter hands them on.
 */
interface MapInfoWindowAdapter {
    /**
     * PlainMap never calls these, since its setInfoWindowAdapter does nothing.
     */
    fun getInfoWindow(marker: MapMarker): View
    fun getInfoContents(marker: MapMarker): View
}
