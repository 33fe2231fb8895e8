package app.auth.repo

import io.reactivex.Completable
import io.reactivex.Single

/**
 * Registers this device for push messages with the backend (implemented by
 * app.social.DevicePushRegistrar).
 */
interface SettingsApi {
    /**
     * Emits whether the device could be registered; a failure is false, not an error.
     */
    fun register(): Single<Boolean>
    /**
     * Sends a new push token for the registered device; completes at once when there is none.
     */
    fun updateDevice(fcmToken: String): Completable
}
