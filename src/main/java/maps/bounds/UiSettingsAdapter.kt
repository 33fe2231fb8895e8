package maps.bounds

import com.google.android.gms.maps.UiSettings

import geo.MapUiSettings

/**
 * Each setter forwards one flag to the wrapped UiSettings.
 */
class UiSettingsAdapter(
    private val settings: UiSettings
) : MapUiSettings {
    override fun setMyLocationButtonEnabled(enabled: Boolean) {
        settings.b(enabled)
    }

    override fun setZoomControlsEnabled(enabled: Boolean) {
        settings.c(enabled)
    }

    override fun setCompassEnabled(enabled: Boolean) {
        settings.a(enabled)
    }
}
