/*
 * Translates a Play services ConnectionResult code into the AvailabilityStatus constant of the
 * same name, with one branch per listed code. Each listed ConnectionResult constant has its own
 * branch, and any other Int maps to UNKNOWN.
 */
package app.availability

import com.google.android.gms.common.ConnectionResult
import status.AvailabilityStatus

/**
 * Every Int gives a result: an unlisted code falls through to UNKNOWN instead of throwing, so
 * callers such as ApiAvailabilityHelper.checkAvailability need no error path.
 */
fun fromCode(statusCode: Int): AvailabilityStatus {
    // when compares the Int by value, so the value of ConnectionResult.SERVICE_MISSING yields
    // AvailabilityStatus.SERVICE_MISSING. Adding a status means adding both a branch here and a
    // matching enum constant.
    return when (statusCode) {
        ConnectionResult.SUCCESS -> AvailabilityStatus.SUCCESS
        ConnectionResult.SERVICE_MISSING -> AvailabilityStatus.SERVICE_MISSING
        ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED ->
            AvailabilityStatus.SERVICE_VERSION_UPDATE_REQUIRED
        ConnectionResult.SERVICE_DISABLED -> AvailabilityStatus.SERVICE_DISABLED
        ConnectionResult.SIGN_IN_REQUIRED -> AvailabilityStatus.SIGN_IN_REQUIRED
        ConnectionResult.INVALID_ACCOUNT -> AvailabilityStatus.INVALID_ACCOUNT
        ConnectionResult.RESOLUTION_REQUIRED ->
            AvailabilityStatus.RESOLUTION_REQUIRED
        ConnectionResult.NETWORK_ERROR -> AvailabilityStatus.NETWORK_ERROR
        ConnectionResult.INTERNAL_ERROR -> AvailabilityStatus.INTERNAL_ERROR
        ConnectionResult.SERVICE_INVALID -> AvailabilityStatus.SERVICE_INVALID
        ConnectionResult.DEVELOPER_ERROR -> AvailabilityStatus.DEVELOPER_ERROR
        ConnectionResult.LICENSE_CHECK_FAILED ->
            AvailabilityStatus.LICENSE_CHECK_FAILED
        ConnectionResult.CANCELED -> AvailabilityStatus.CANCELED
        ConnectionResult.TIMEOUT -> AvailabilityStatus.TIMEOUT
        ConnectionResult.INTERRUPTED -> AvailabilityStatus.INTERRUPTED
        ConnectionResult.API_UNAVAILABLE -> AvailabilityStatus.API_UNAVAILABLE
        ConnectionResult.SIGN_IN_FAILED -> AvailabilityStatus.SIGN_IN_FAILED
        ConnectionResult.SERVICE_UPDATING -> AvailabilityStatus.SERVICE_UPDATING
        ConnectionResult.SERVICE_MISSING_PERMISSION ->
            AvailabilityStatus.SERVICE_MISSING_PERMISSION
        ConnectionResult.RESTRICTED_PROFILE -> AvailabilityStatus.RESTRICTED_PROFILE
        else -> AvailabilityStatus.UNKNOWN
    }
}
