/*
 * Defines a map surface independent of its renderer: a MapHost supplies a fragment and later hands
 * a MapController to a MapReadyCallback, after which callers add markers, register listeners and
 * move the camera only through these interfaces. Renderer values such as camera updates and icons
 * travel opaquely inside Wrapped subclasses, made by MapCameraUpdateFactory and ImageToDescriptor
 * and unwrapped by the controller, so a controller understands only values from its own matching
 * factories. MapMarkerOptions and LatLngBoundsBuilder return themselves so calls can be chained.
 */
package geo

import android.content.Context
import maps.bounds.MapInfoWindowAdapter

/**
 * A map the app draws on, whatever renders it (see maps.bounds.GoogleMapAdapter).
 */
interface MapController {
    val uiSettings: MapUiSettings
    val projection: MapProjection
    val zoom: Float

    fun setMyLocationEnabled(enabled: Boolean)
    /**
     * Nullable in the contract; PlainMap always returns a marker but accepts only options of its
     * own adapter type.
     */
    fun addMarker(options: MapMarkerOptions): MapMarker?
    fun setOnMarkerClickListener(listener: MarkerClickListener)
    fun setOnPoiClickListener(listener: PoiClickListener)
    fun setOnMapLoadedCallback(listener: MapLoadedListener)
    fun setOnMapClickListener(listener: MapClickListener)
    fun setOnCameraIdleListener(listener: CameraIdleListener)
    fun setLocationSource(source: LocationSource)
    fun setMapStyle(context: Context, resourceId: Int)
    fun setInfoWindowAdapter(adapter: MapInfoWindowAdapter)
    /**
     * Any wrapped update is accepted; the controller reads the unwrapped value, and PlainMap
     * ignores values that are neither a Region nor a LatLng2.
     */
    fun moveCamera(update: CameraUpdateResult<*>)
    fun animateCamera(update: CameraUpdateResult<*>)
}

interface MapUiSettings {
    fun setMyLocationButtonEnabled(enabled: Boolean)
    fun setZoomControlsEnabled(enabled: Boolean)
    fun setCompassEnabled(enabled: Boolean)
}

interface MapProjection {
    val visibleRegion: MapVisibleRegion
}

interface MapVisibleRegion {
    fun getLatLngBounds(): Region
}

interface MapMarker {
    val tag: Any?
    fun setTag(tag: Any?)
    fun setIcon(descriptor: DescriptorWrapper<*>)
    fun remove()
}

interface MapMarkerOptions {
    fun position(location: LatLng2): MapMarkerOptions
    fun icon(descriptor: DescriptorWrapper<*>?): MapMarkerOptions
    fun draggable(draggable: Boolean): MapMarkerOptions
    fun zIndex(zIndex: Int): MapMarkerOptions
    fun title(title: String): MapMarkerOptions
    fun visible(visible: Boolean): MapMarkerOptions
}

interface MapPolygonOptions {
    fun points(points: Iterable<LatLng2>): MapPolygonOptions
    fun getPoints(): List<LatLng2>
}

interface MapCameraUpdateFactory<T> {
    /**
     * The plain factory ignores padding here and zoom below, wrapping only the target.
     */
    fun newLatLngBounds(latLngBounds: Region, padding: Int): CameraUpdateResult<T>
    fun newLatLngZoom(latLng: LatLng2, zoom: Float): CameraUpdateResult<T>
}

interface LatLngBoundsBuilder {
    fun include(point: LatLng2): LatLngBoundsBuilder
    fun build(): Region
}

/**
 * A map fragment and the map it hands out once ready.
 */
interface MapHost {
    fun getFragment(): androidx.fragment.app.Fragment
    fun getMapAsync(callback: MapReadyCallback)
}

/**
 * The device's last known location, as the map's location layer reads it.
 */
interface LocationSource {
    fun lastLocation(): LocationResult<android.location.Location>
}

/**
 * In DeviceLocationSource isComplete is always true, and both await and getResult throw
 * IllegalStateException when no provider had a fix.
 */
interface LocationResult<T> {
    val isComplete: Boolean
    fun await(): T
    fun getResult(): T
}

/** A renderer's own value (camera update, icon) carried through the geo types. */
open class Wrapped<T>(private val value: T) {
    fun unwrap(): T = value
}

class CameraUpdateResult<T>(value: T) : Wrapped<T>(value)

class DescriptorWrapper<T>(value: T) : Wrapped<T>(value)

interface ImageToDescriptor<T> {
    fun toDescriptor(image: android.graphics.Bitmap): DescriptorWrapper<T>
}

fun interface MapReadyCallback {
    fun onMapReady(map: MapController)
}

fun interface MarkerClickListener {
    /**
     * The Boolean is the listener's answer to the renderer; PlainMap discards it.
     */
    fun onMarkerClick(marker: MapMarker): Boolean
}

fun interface PoiClickListener {
    fun onPoiClick(placeId: String)
}

fun interface MapLoadedListener {
    fun onMapLoaded()
}

fun interface MapClickListener {
    fun onMapClick(latLng: LatLng2)
}

fun interface CameraIdleListener {
    fun onCameraIdle()
}
