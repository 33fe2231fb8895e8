/*
 * Fetches the device's last known location from the fused location provider and returns the
 * pending task wrapped as a LocationResult.
 */
package maps.bounds

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task

import geo.LocationResult
import geo.LocationSource

class LocationSourceAdapter(
    context: Context
) : LocationSource {
    private val locationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)

    /**
     * Lint's permission check is suppressed, so callers must hold location permission; the task's
     * location can be null when none is known.
     */
    @SuppressLint("MissingPermission")
    override fun lastLocation(): LocationResult<Location> {
        val task: Task<Location> = locationClient.lastLocation

        return TaskAdapter(task)
    }
}
