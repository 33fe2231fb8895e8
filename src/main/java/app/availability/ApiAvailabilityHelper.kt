/*
 * Wraps one shared GoogleApiAvailability instance. checkAvailability turns its Play services
 * status code into an AvailabilityStatus through fromCode, and promptResolution asks it to make
 * the services available from an activity.
 */
package app.availability

import android.app.Activity
import android.content.Context
import com.google.android.gms.common.GoogleApiAvailability
import status.AvailabilityStatus

object ApiAvailabilityHelper {

    private val api by lazy { GoogleApiAvailability.getInstance() }

    fun checkAvailability(context: Context): AvailabilityStatus {
        val statusCode = api.isGooglePlayServicesAvailable(context)
        return fromCode(statusCode)
    }

    fun promptResolution(activity: Activity) {
        api.makeGooglePlayServicesAvailable(activity)
    }
}
