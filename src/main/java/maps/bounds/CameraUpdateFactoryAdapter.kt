/*
 * Creates Google Maps camera updates from the app's region and coordinate types. Each input is
 * converted to the library's form, and the result is wrapped so that GoogleMapAdapter can unwrap
 * it and cast it back when moving the camera.
 */
package maps.bounds

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory

import geo.CameraUpdateResult
import geo.LatLng2
import geo.MapCameraUpdateFactory
import geo.Region

class CameraUpdateFactoryAdapter : MapCameraUpdateFactory<CameraUpdate> {
    override fun newLatLngBounds(
        latLngBounds: Region,
        padding: Int
    ): CameraUpdateResult<CameraUpdate> {
        // Padding is the pixel margin the map keeps between the bounds and the view's edges.
        val update: CameraUpdate = CameraUpdateFactory.newLatLngBounds(
            latLngBounds
                .toGLatLngBounds(), padding
        )

        return CameraUpdateResult(update)
    }

    override fun newLatLngZoom(
        latLng: LatLng2,
        zoom: Float
    ): CameraUpdateResult<CameraUpdate> {
        val update: CameraUpdate = CameraUpdateFactory.newLatLngZoom(
            latLng
                .toGLatLng(), zoom
        )

        return CameraUpdateResult(update)
    }
}
