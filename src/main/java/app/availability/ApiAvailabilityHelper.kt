package app.availability

import android.app.Activity
import android.content.Context
import playservices.ServicesAvailability
import status.AvailabilityStatus

object ApiAvailabilityHelper {

    /**
     * Created lazily, so the services instance is not fetched until the first check or prompt.
     */
    private val api by lazy { ServicesAvailability.getInstance() }

    fun checkAvailability(context: Context): AvailabilityStatus {
        val statusCode = api.getStatusCode(context)
        return fromCode(statusCode)
    }

    fun promptResolution(activity: Activity) {
        api.makeAvailable(activity)
    }
}
