/*
 * Exercises GoHereFirebaseMessagingService and device registration against a Backend. One test
 * passes two messages straight to onMessageReceived, one with data and a notification and one with
 * neither, and reads the results from the NotificationManager shadow. The other signs Ada up and
 * in, then registers the device through SettingsApi while pumping the main looper until a value
 * arrives. It then feeds the service a new token and checks that updating the device with that
 * token completes.
 */
package nl.selsaren.gohere.services

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import app.auth.repo.PlaceApi2
import app.auth.repo.SettingsApi
import app.bucketlist.ListsTestSupport
import app.local.UserStore
import app.share.AuthRedirect
import backend.Backend
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A message shows a notification that opens the app; the device is registered and a new token updates it. */
@RunWith(RobolectricTestRunner::class)
class PushMessagingTest {

    private lateinit var backend: Backend

    @Before
    fun startBackend() {
        backend = ListsTestSupport.startBackend()
    }

    @After
    fun tearDown() {
        stopKoin()
        ListsTestSupport.stopBackend(backend)
    }

    @Test
    fun aMessageShowsANotificationThatOpensTheApp_evenWithoutData() {
        val service = Robolectric.buildService(GoHereFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(
            RemoteMessage("m-1", mapOf("user" to "u-1"), RemoteMessage.Notification("New follower", "Ada follows you"))
        )
        // A message with only an id, no data and no notification, must still post a notification.
        service.onMessageReceived(RemoteMessage("m-2"))

        val context = ApplicationProvider.getApplicationContext<Context>()
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        // Each message posts its own notification, so there are two.
        assertEquals(2, notifications.size)
        val shown = notifications.single { it.extras.getCharSequence(NotificationCompat.EXTRA_TITLE) == "New follower" }
        // The saved intent is the one the notification's PendingIntent would start.
        val opened = shadowOf(shown.contentIntent).savedIntent
        assertEquals(context.packageName, opened.`package`)
        assertTrue(AuthRedirect.isRedirect(opened.extras!!))
        // The message's "user" data arrives as a string extra on the launch intent.
        assertEquals("u-1", opened.getStringExtra("user"))
    }

    @Test
    fun theDeviceIsRegisteredAndANewTokenUpdatesIt() {
        val koin = GlobalContext.get()
        val auth = koin.get<PlaceApi2>()
        auth.signUpWithEmail("ada@example.org", "Ada", "Lovelace", "engine42").blockingAwait()
        auth.login("ada@example.org", "engine42").blockingGet()

        // The local token arrives on the main thread, so the main looper runs while the call waits.
        val registered = koin.get<SettingsApi>().register().subscribeOn(Schedulers.io()).test()
        // Allows 10 s for registration before failing.
        val deadline = System.currentTimeMillis() + 10_000
        while (registered.valueCount() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            // Waits 20 ms on the observer between looper runs, so the background call and
            // main-thread work alternate.
            registered.await(20, java.util.concurrent.TimeUnit.MILLISECONDS)
        }
        registered.assertValue(true)
        // A successful registration leaves a device id in the UserStore.
        assertNotNull(koin.get<UserStore>().getUserDeviceId())

        Robolectric.buildService(GoHereFirebaseMessagingService::class.java).create().get().onNewToken("token-2")
        // Updating the device with the new token has to complete without error.
        koin.get<SettingsApi>().updateDevice("token-2").test().await().assertComplete()
    }
}
