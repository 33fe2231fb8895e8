// Stand-in map for hosts where the Google map renderer can't start (no Play services here): it
// draws nothing but plain marker views, keeps its camera as a region, reports camera idle after
// every move and delivers marker and map clicks, so the map code runs unchanged. Chosen by
// MapModelFactory.createMapFragment.
package maps.bounds

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import geo.CameraIdleListener
import geo.CameraUpdateResult
import geo.DescriptorWrapper
import geo.ImageToDescriptor
import geo.LatLng2
import geo.LocationSource
import geo.MapCameraUpdateFactory
import geo.MapClickListener
import geo.MapController
import geo.MapHost
import geo.MapLoadedListener
import geo.MapMarker
import geo.MapMarkerOptions
import geo.MapProjection
import geo.MapReadyCallback
import geo.MapUiSettings
import geo.MapVisibleRegion
import geo.MarkerClickListener
import geo.PoiClickListener
import geo.Region

class PlainMapHost(private val fragment: PlainMapFragment = PlainMapFragment()) : MapHost {
    override fun getFragment(): Fragment = fragment

    override fun getMapAsync(callback: MapReadyCallback) {
        fragment.getMapAsync(callback)
    }
}

class PlainMapFragment : Fragment() {
    private val callbacks = mutableListOf<MapReadyCallback>()
    var map: PlainMap? = null
        private set

    /**
     * With a map already built, the callback runs at once on the calling thread; otherwise it
     * waits in callbacks until the view exists.
     */
    fun getMapAsync(callback: MapReadyCallback) {
        val ready = map
        if (ready != null) callback.onMapReady(ready) else callbacks += callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is the FrameLayout from onCreateView, so the cast holds; a new PlainMap is
        // built for each view, so markers and listeners set on an earlier one are not carried
        // over.
        val plainMap = PlainMap(view as FrameLayout)
        map = plainMap
        // The queue is copied and cleared before the calls, so each queued callback runs once, and
        // any later request goes straight through because map is already set.
        callbacks.toList().also { callbacks.clear() }.forEach { it.onMapReady(plainMap) }
    }

    override fun onDestroyView() {
        // Requests made between onDestroyView and the next onViewCreated queue up and receive the
        // next view's map.
        map = null
        super.onDestroyView()
    }
}

class PlainMap(val view: FrameLayout) : MapController {
    private val handler = Handler(Looper.getMainLooper())
    private var markerClickListener: MarkerClickListener? = null
    private var cameraIdleListener: CameraIdleListener? = null
    private var mapClickListener: MapClickListener? = null
    /**
     * Starts with a half-span of 0.05 degrees around (0, 0): latitudes and longitudes from -0.05
     * to 0.05.
     */
    var camera: Region = regionAround(LatLng2(0.0, 0.0), 0.05)
        private set
    val markers = mutableListOf<PlainMarker>()
    var myLocationEnabled = false
        private set
    var locationSource: LocationSource? = null
        private set

    init {
        // A tap on empty frame area reports the camera centre, not the touched point; taps on a
        // marker view are handled by that view instead.
        view.setOnClickListener { mapClickListener?.onMapClick(camera.center()) }
    }

    /**
     * Every setting is accepted and ignored.
     */
    override val uiSettings: MapUiSettings = object : MapUiSettings {
        override fun setMyLocationButtonEnabled(enabled: Boolean) {}
        override fun setZoomControlsEnabled(enabled: Boolean) {}
        override fun setCompassEnabled(enabled: Boolean) {}
    }

    override val projection: MapProjection
        get() = object : MapProjection {
            override val visibleRegion: MapVisibleRegion = object : MapVisibleRegion {
                // Fitted when read: a camera moved before the view had its size still shows the view's shape.
                override fun getLatLngBounds(): Region = fitToView(camera)
            }
        }

    /**
     * Fixed at 12; camera moves never change it.
     */
    override val zoom: Float = 12f

    override fun setMyLocationEnabled(enabled: Boolean) {
        myLocationEnabled = enabled
    }

    override fun addMarker(options: MapMarkerOptions): MapMarker {
        // Only MarkerOptionsAdapter instances are accepted; any other MapMarkerOptions makes the
        // cast throw ClassCastException. A missing title becomes an empty string.
        val markerOptions = (options as MarkerOptionsAdapter).getOptions()
        val position = markerOptions.position
        val marker = PlainMarker(this, LatLng2(position.latitude, position.longitude), markerOptions.title.orEmpty())
        markers += marker
        // The view is 24 by 24 pixels with no gravity or margins; the geographic position is kept
        // only in PlainMarker.position.
        view.addView(marker.view, FrameLayout.LayoutParams(24, 24))
        return marker
    }

    internal fun click(marker: PlainMarker) {
        // Nothing happens when no listener is set, and the listener's Boolean result is discarded.
        markerClickListener?.onMarkerClick(marker)
    }

    internal fun remove(marker: PlainMarker) {
        markers -= marker
        view.removeView(marker.view)
    }

    override fun setOnMarkerClickListener(listener: MarkerClickListener) {
        markerClickListener = listener
    }

    /**
     * POI clicks, map styles and info windows are not supported: these setters keep nothing.
     */
    override fun setOnPoiClickListener(listener: PoiClickListener) {}

    override fun setOnMapLoadedCallback(listener: MapLoadedListener) {
        // Posted to the main looper rather than called directly, so the callback runs after the
        // caller's current work, such as the rest of the map setup.
        handler.post { listener.onMapLoaded() }
    }

    override fun setOnMapClickListener(listener: MapClickListener) {
        mapClickListener = listener
    }

    override fun setOnCameraIdleListener(listener: CameraIdleListener) {
        cameraIdleListener = listener
    }

    override fun setLocationSource(source: LocationSource) {
        locationSource = source
    }

    override fun setMapStyle(context: Context, resourceId: Int) {}

    override fun setInfoWindowAdapter(adapter: MapInfoWindowAdapter) {}

    override fun moveCamera(update: CameraUpdateResult<*>) {
        // A Region is fitted to the view; a LatLng2 keeps the current half-spans, so from the
        // initial camera a move to (10, 20) gives latitudes 9.95 to 10.05 and longitudes 19.95 to
        // 20.05; any other value leaves the camera unchanged.
        camera = when (val target = update.unwrap()) {
            is Region -> fitToView(target)
            is LatLng2 -> regionAround(
                target,
                (camera.northeast().latitude - camera.southwest().latitude) / 2,
                (camera.northeast().longitude - camera.southwest().longitude) / 2
            )
            else -> camera
        }
        // Idle is reported after every move, even when the camera did not change, to whichever
        // listener is set when the post runs.
        handler.post { cameraIdleListener?.onCameraIdle() }
    }

    override fun animateCamera(update: CameraUpdateResult<*>) = moveCamera(update)

    /**
     * Like a map showing bounds in its view: the region grows along one axis to the view's shape.
     */
    private fun fitToView(region: Region): Region {
        val width = view.width
        val height = view.height
        // Before layout the view has no size, so the region is kept as given and fitted again when
        // projection is read.
        if (width <= 0 || height <= 0) return region
        val center = region.center()
        val latHalf = (region.northeast().latitude - region.southwest().latitude) / 2
        val lngHalf = (region.northeast().longitude - region.southwest().longitude) / 2
        // A degree of longitude spans cos(latitude) times the distance of a degree of latitude. At
        // the equator in a 200 by 100 view the ratio is 0.5, so half-spans of 1 both ways become
        // latitude ±1 and longitude ±2.
        val ratio = Math.cos(Math.toRadians(center.latitude)) * height / width
        return regionAround(center, maxOf(latHalf, lngHalf * ratio), maxOf(lngHalf, latHalf / ratio))
    }

    /**
     * The longitude half-span defaults to the latitude one; Google's LatLng clamps latitude to ±90
     * and wraps longitude.
     */
    private fun regionAround(center: LatLng2, latHalf: Double, lngHalf: Double = latHalf): Region = LatLngBoundsAdapter(
        LatLngBounds(
            LatLng(center.latitude - latHalf, center.longitude - lngHalf),
            LatLng(center.latitude + latHalf, center.longitude + lngHalf)
        )
    )
}

class PlainMarker(private val map: PlainMap, val position: LatLng2, val title: String) : MapMarker {
    private var markerTag: Any? = null
    override val tag: Any?
        get() = markerTag
    var icon: Bitmap? = null
        private set
    /**
     * A click on this view goes through PlainMap.click to the map's marker listener.
     */
    val view: ImageView = ImageView(map.view.context).apply {
        contentDescription = title
        setOnClickListener { map.click(this@PlainMarker) }
    }

    override fun setTag(tag: Any?) {
        markerTag = tag
    }

    override fun setIcon(descriptor: DescriptorWrapper<*>) {
        // A descriptor that does not hold a Bitmap leaves icon null and clears the image.
        icon = descriptor.unwrap() as? Bitmap
        view.setImageBitmap(icon)
    }

    override fun remove() {
        map.remove(this)
    }
}

/** Camera updates for the plain map: the target region or point itself. */
class PlainCameraUpdates : MapCameraUpdateFactory<Any> {
    /**
     * Padding is ignored; moveCamera later fits the region to the view.
     */
    override fun newLatLngBounds(latLngBounds: Region, padding: Int): CameraUpdateResult<Any> =
        CameraUpdateResult(latLngBounds)

    /**
     * Zoom is ignored; moveCamera keeps the current span around this point.
     */
    override fun newLatLngZoom(latLng: LatLng2, zoom: Float): CameraUpdateResult<Any> = CameraUpdateResult(latLng)
}

/** Marker icons for the plain map: the bitmap itself. */
class PlainIconFactory : ImageToDescriptor<Bitmap> {
    /**
     * The bitmap is wrapped as is, which is the form PlainMarker.setIcon reads back.
     */
    override fun toDescriptor(image: Bitmap): DescriptorWrapper<Bitmap> = DescriptorWrapper(image)
}
