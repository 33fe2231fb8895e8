package interactor

import app.local.BucketListRepository
import app.local.LocalStore
import app.local.RequestStore
import app.local.TokenStore
import app.local.UserStore
import io.reactivex.Completable
import nl.selsaren.gohere.network.MessagingApi

/**
 * Signs the user out: this device's push registration is deleted on the server (a failure there
 * doesn't keep the user signed in), then the tokens, the user and what was cached for them are
 * forgotten.
 */
class LogoutInteractor(
    private val tokenStore: TokenStore,
    private val userStore: UserStore,
    private val messagingApi: MessagingApi,
    private val bucketLists: BucketListRepository,
    private val requestStore: RequestStore,
    private val localStore: LocalStore,
) {
    fun logout(): Completable {
        val deviceId = userStore.getUserDeviceId()
        // With no registered device, there is nothing to delete on the server.
        val unregister = if (deviceId == null) {
            Completable.complete()
        } else {
            // Without an access token the header is null; any failure completes, so local data is
            // still cleared.
            messagingApi.deleteDevice(tokenStore.getAccessToken()?.let { "Bearer $it" }, deviceId).onErrorComplete()
        }
        return unregister
            .andThen(Completable.fromAction {
                tokenStore.clearTokens()
                userStore.clearAll()
                requestStore.clear()
                localStore.clear()
            })
            .andThen(bucketLists.clearBucketLists())
    }
}
