/*
 * Puts a GoogleMap behind the MapController interface and converts between the map library's types
 * and the geo types. Calls from the app go straight to the wrapped map, with geo values converted,
 * or unwrapped and cast back to library types. Map events reach app listeners through small
 * dispatch methods that convert library values first. Marker events wrap the same Marker in a new
 * MarkerAdapter each time. The casts expect objects made by this package's adapters.
 */
package maps.bounds

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.Projection
import com.google.android.gms.maps.UiSettings
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.PointOfInterest

import geo.CameraIdleListener
import geo.CameraUpdateResult
import geo.LocationSource
import geo.MapClickListener
import geo.MapController
import maps.bounds.MapInfoWindowAdapter
import geo.MapLoadedListener
import geo.MapMarker
import geo.MapMarkerOptions
import geo.MapProjection
import geo.MapUiSettings
import geo.MarkerClickListener
import geo.PoiClickListener

/**
 * Holds no state beyond the wrapped map; each listener setter replaces whatever listener the map
 * had before.
 */
class GoogleMapAdapter(
    private val map: GoogleMap
) : MapController {
    private fun dispatchMapLoaded(
        listener: MapLoadedListener
    ): Unit {
        listener.onMapLoaded()
    }

    private fun dispatchMapClick(
        listener: MapClickListener,
        latLng: LatLng
    ): Unit {
        // The tapped position is converted to the app's coordinate type before the listener sees
        // it.
        listener.onMapClick(latLng.toCoordinate())
    }

    /**
     * The listener's Boolean goes back to the map: true consumes the click and skips the map's
     * default marker behaviour.
     */
    private fun dispatchMarkerClick(
        listener: MarkerClickListener,
        marker: Marker
    ): Boolean = listener.onMarkerClick(MarkerAdapter(marker))

    private fun dispatchPoiClick(
        listener: PoiClickListener,
        poi: PointOfInterest
    ): Unit {
        // Only the place id is passed on; the point's name and position are dropped.
        listener.onPoiClick(poi.placeId)
    }

    /**
     * Each read wraps the map's settings object in a new adapter.
     */
    override val uiSettings: MapUiSettings
        get() {
            val settings: UiSettings = map.uiSettings

            return UiSettingsAdapter(settings)
        }

    override val projection: MapProjection
        get() {
            val projection: Projection = map.projection

            return ProjectionAdapter(projection)
        }

    /**
     * Lint's permission check is suppressed here, so callers must already hold location
     * permission.
     */
    @SuppressLint("MissingPermission")
    override fun setMyLocationEnabled(enabled: Boolean): Unit {
        map.isMyLocationEnabled = enabled
    }

    /**
     * Options must be a MarkerOptionsAdapter or the cast throws; if the map returns no marker, the
     * result is null.
     */
    override fun addMarker(options: MapMarkerOptions): MapMarker? {
        val marker: Marker? = map.addMarker((
                options
                    as MarkerOptionsAdapter)
            .getOptions())

        return marker?.let { MarkerAdapter(marker = it) }
    }

    override fun setOnMarkerClickListener(listener: MarkerClickListener): Unit {
        map.setOnMarkerClickListener {
            dispatchMarkerClick(listener, it)
        }
    }

    override fun setOnPoiClickListener(listener: PoiClickListener): Unit {
        map.setOnPoiClickListener {
            dispatchPoiClick(listener, it)
        }
    }

    override fun setOnMapLoadedCallback(listener: MapLoadedListener): Unit {
        map.setOnMapLoadedCallback {
            dispatchMapLoaded(listener)
        }
    }

    override fun setMapStyle(context: Context, resourceId: Int) {
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, resourceId))
    }

    override fun setInfoWindowAdapter(adapter: MapInfoWindowAdapter) {
        // Both methods wrap the clicked marker in a fresh MarkerAdapter and hand the app adapter's
        // view back to the map.
        map.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
            override fun getInfoWindow(marker: Marker): View = adapter.getInfoWindow(MarkerAdapter(marker))

            override fun getInfoContents(marker: Marker): View = adapter.getInfoContents(MarkerAdapter(marker))
        })
    }

    /**
     * The update must wrap a CameraUpdate, as CameraUpdateFactoryAdapter makes; anything else
     * fails the cast, here and in animateCamera.
     */
    override fun moveCamera(update: CameraUpdateResult<*>) {
        val cameraUpdate: CameraUpdate = update
            .unwrap()
                as CameraUpdate

        map.moveCamera(cameraUpdate)
    }

    override fun animateCamera(update: CameraUpdateResult<*>) {
        val cameraUpdate: CameraUpdate = update
            .unwrap()
                as CameraUpdate

        map.animateCamera(cameraUpdate)
    }

    /**
     * Read fresh from the camera position on each access.
     */
    override val zoom: Float
        get() = map
            .cameraPosition
            .zoom

    override fun setOnMapClickListener(listener: MapClickListener): Unit {
        map.setOnMapClickListener {
            dispatchMapClick(listener, it)
        }
    }

    override fun setOnCameraIdleListener(listener: CameraIdleListener) {
        map.setOnCameraIdleListener { listener.onCameraIdle() }
    }

    /**
     * The map's location layer reads the source's last known location when it is turned on.
     */
    @SuppressLint("MissingPermission")
    override fun setLocationSource(source: LocationSource) {
        map.setLocationSource(object : com.google.android.gms.maps.LocationSource {
            override fun activate(listener: com.google.android.gms.maps.LocationSource.OnLocationChangedListener) {
                // A TaskAdapter result delivers the location later, when the task succeeds; a null
                // location is skipped.
                val result = source.lastLocation()
                if (result is TaskAdapter) {
                    result.addOnSuccessListener { location -> location?.let(listener::onLocationChanged) }
                } else {
                    // Other results are read at once; any exception from getResult is swallowed
                    // and nothing is delivered, as with a null result.
                    runCatching { result.getResult() }.getOrNull()?.let(listener::onLocationChanged)
                }
            }

            // No ongoing updates are registered, because activate sends at most one location.
            override fun deactivate() {}
        })
    }
}
