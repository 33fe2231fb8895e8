package maps.bounds

import android.content.Context
import com.google.android.gms.maps.model.LatLngBounds
import mapmodel.LatLng2
import mapmodel.MapCameraUpdates
import mapmodel.MapCircleOptions
import mapmodel.MapIconFactory
import mapmodel.MapMarkerOptions
import mapmodel.MapPolygonOptions
import mapmodel.MapPolylineOptions
import mapmodel.MapStyleOptions
import mapmodel.Region

/**
 * Single entry point that hands map model objects backed by the Google Maps types.
 */
object MapModelFactory {

	/**
	 * Each call returns a new options object.
	 */
	fun createMarkerOptions(): MapMarkerOptions<*> = ContactsRetriever()

	fun createCircleOptions(): MapCircleOptions<*> = GoogleCircleOptions()

	fun createRegion(southWest: LatLng2, northeast: LatLng2): Region {
		// The corners must be given south-west first; LatLngBounds rejects a south latitude above
		// the north one.
		return GoogleRegion(LatLngBounds(southWest.toLatLng(), northeast.toLatLng()))
	}

	fun createCameraUpdates(): MapCameraUpdates = GoogleCameraUpdates()

	/**
	 * The icon factory needs a context, unlike the other builders here.
	 */
	fun createIconFactory(context: Context): MapIconFactory {
		return GoogleIconFactory(context)
	}

	fun createPolylineOptions(): MapPolylineOptions {
		return GooglePolylineOptions()
	}

	fun createPolygonOptions(): MapPolygonOptions = GooglePolygonOptions()

	fun createMapStyleOptions(): MapStyleOptions = GoogleMapStyleOptions()
}
