package location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import geo.LocationResult
import geo.LocationSource

/**
 * The device's last known location from the platform's LocationManager (any provider, the most
 * recent fix), for hosts without the fused location provider of Play services.
 */
class DeviceLocationSource(context: Context) : LocationSource {
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Location permission must already be granted. The result fails when no provider has a fix.
     */
    @SuppressLint("MissingPermission")
    override fun lastLocation(): LocationResult<Location> {
        // getProviders(false) includes disabled providers; the newest fix by time wins, e.g. a fix
        // of time 5000 over one of time 3000.
        val location = locationManager.getProviders(false)
            .mapNotNull { locationManager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
        return object : LocationResult<Location> {
            /**
             * The lookup ran already, so the result is always complete; getResult throws when no
             * provider had a fix.
             */
            override val isComplete: Boolean = true

            override fun await(): Location = getResult()

            override fun getResult(): Location = location ?: throw IllegalStateException("No last known location")
        }
    }
}
