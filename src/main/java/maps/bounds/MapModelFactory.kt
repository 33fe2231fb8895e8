package maps.bounds

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.LatLngBounds
import geo.LatLng2
import geo.LatLngBoundsBuilder
import geo.MapCameraUpdateFactory
import geo.MapHost
import geo.ImageToDescriptor
import geo.MapMarkerOptions
import geo.MapPolygonOptions
import geo.Region

/**
 * Single entry point that hands map model objects backed by the Google Maps types, or by the plain
 * map (PlainMapHost) where the Google map can't start.
 */
object MapModelFactory {

	/**
	 * Set by createMapFragment: true once the Google map renderer could not be initialised.
	 */
	private var plainMap = false

	/**
	 * The Google map when its renderer initialises, else the plain map.
	 */
	fun createMapFragment(context: Context): MapHost {
		plainMap = runCatching { MapsInitializer.initialize(context) }.getOrNull() != ConnectionResult.SUCCESS
		return if (plainMap) PlainMapHost() else MapFragmentHost()
	}

	/**
	 * Each call returns a new options object.
	 */
	fun createMarkerOptions(): MapMarkerOptions = MarkerOptionsAdapter()

	fun createRegion(southWest: LatLng2, northeast: LatLng2): Region {
		// The corners must be given south-west first; LatLngBounds rejects a south latitude above
		// the north one.
		return LatLngBoundsAdapter(LatLngBounds(southWest.toGLatLng(), northeast.toGLatLng()))
	}

	fun boundsBuilder(): LatLngBoundsBuilder = LatLngBoundsBuilderAdapter()

	fun createCameraUpdates(): MapCameraUpdateFactory<*> =
		if (plainMap) PlainCameraUpdates() else CameraUpdateFactoryAdapter()

	/**
	 * The icon factory needs a context, unlike the other builders here.
	 */
	fun createIconFactory(context: Context): ImageToDescriptor<*> {
		return if (plainMap) PlainIconFactory() else BitmapDescriptorAdapter()
	}

	fun createPolygonOptions(): MapPolygonOptions = PolygonOptionsAdapter()
}
