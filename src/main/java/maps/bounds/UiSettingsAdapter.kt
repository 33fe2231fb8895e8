/*
 * Turns the map's location button, zoom controls and compass on or off, writing each flag straight
 * to the wrapped settings object.
 */
package maps.bounds

import com.google.android.gms.maps.UiSettings

import geo.MapUiSettings

class UiSettingsAdapter(
    private val settings: UiSettings
) : MapUiSettings {
    override fun setMyLocationButtonEnabled(enabled: Boolean) {
        settings.isMyLocationButtonEnabled = enabled
    }

    override fun setZoomControlsEnabled(enabled: Boolean) {
        settings.isZoomControlsEnabled = enabled
    }

    override fun setCompassEnabled(enabled: Boolean) {
        settings.isCompassEnabled = enabled
    }
}
