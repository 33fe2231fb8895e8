/*
 * Registers this device for push messages and keeps the server's device record current. register()
 * reads the Firebase messaging token, posts a device description built from it and stores the
 * returned device id. It reports true on success and false on any failure. updateDevice() reuses
 * that stored id to send a fresh token and does nothing while the user id or device id is missing.
 * It therefore has an effect only after register() has succeeded for a signed-in user.
 */
package app.social

import android.os.Build
import app.util.toSingle
import com.google.firebase.FirebaseApp
import com.google.firebase.ktx.Firebase
import io.reactivex.schedulers.Schedulers
import com.google.firebase.messaging.ktx.messaging
import nl.selsaren.gohere.network.LoginApi
import nl.selsaren.gohere.network.MessagingApi
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleSource
import request.DeviceRequest as DeviceInfo
import response.DeviceResponse as DeviceRegistration
import app.auth.repo.SettingsApi
import app.local.UserStore

class DevicePushRegistrar(
    private val userStore: UserStore,
    private val mainApi: MessagingApi,
    private val loginApi: LoginApi
) : SettingsApi {

    private fun getFirebaseToken(): Single<String> {
        return Firebase.messaging.token.toSingle()
    }

    private fun createDeviceInfo(token: String): DeviceInfo {
        val deviceName = "${userStore.getUser()?.firstName}'s device"
        val deviceModel = Build.MODEL
        val osVersion = Build.VERSION.SDK_INT.toString()
        // The unique id comes from the Firebase app options rather than from the device, and
        // orEmpty substitutes an empty string when it is null.
        val uniqueDeviceId = FirebaseApp.getInstance().options.applicationId.orEmpty()
        return DeviceInfo(
            name = deviceName,
            model = deviceModel,
            version = osVersion,
            pushToken = token,
            uniqueId = uniqueDeviceId
        )
    }

    /**
     * The call is subscribed on the io scheduler. The device id is stored before the response is
     * mapped to true, so a true from register() always follows a stored id.
     */
    private fun registerDeviceForToken(token: String): SingleSource<Boolean> {
        return loginApi.registerDevice(createDeviceInfo(token))
            .subscribeOn(Schedulers.io())
            .doOnSuccess(::storeDeviceId)
            .map { true }
    }

    private fun storeDeviceId(response: DeviceRegistration) {
        userStore.setUserDeviceId(response.deviceId)
    }

    private fun updateDeviceForToken(token: String, deviceId: String): Completable {
        return mainApi.updateDevice(deviceId, createDeviceInfo(token)).ignoreElement()
    }

    /**
     * onErrorReturn turns token, network and storage failures into false, so callers never receive
     * an error from this Single.
     */
    override fun register(): Single<Boolean> {
        return getFirebaseToken()
            .flatMap(::registerDeviceForToken)
            .onErrorReturn { false }
    }

    override fun updateDevice(fcmToken: String): Completable {
        val uuid = userStore.getUserDeviceId()
        val userId = userStore.getUserId()

        // Both ids must be stored. Otherwise the update is skipped and the Completable completes
        // at once instead of failing.
        return if (userId == null || uuid == null) {
            Completable.complete()
        } else {
            // The response body is dropped by ignoreElement, so only success or error reaches the
            // caller.
            Single.just(uuid)
                .flatMapCompletable { deviceId ->
                    updateDeviceForToken(fcmToken, deviceId)
                }
        }
    }

}
