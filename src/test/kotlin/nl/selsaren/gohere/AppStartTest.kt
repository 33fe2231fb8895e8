/*
 * Robolectric creates App before each test. The first test checks that App started Koin and
 * registered the default notification channel under its localized name. The second points
 * ApiConfig at a fresh Backend, builds SplashActivity, then polls for the activity it starts and
 * builds that one too, printing the visible texts of both. The finally block stops the backend and
 * clears the property even when the wait fails.
 */
package nl.selsaren.gohere

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.api.ApiConfig
import app.gohere.tanzania.R
import backend.Backend
import nl.selsaren.gohere.ui.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's start under Robolectric: App, then the launcher activity against the backend
 * stand-in. It prints what the first screens show (README: "Start").
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun appStartsKoinAndCreatesTheNotificationChannel() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        assertEquals(App::class.java, app.javaClass)
        assertNotNull(GlobalContext.getOrNull())
        val manager = app.getSystemService(NotificationManager::class.java)
        // getNotificationChannel returns null for an unknown id, so a missing channel fails on
        // channel.name.
        val channel = manager.getNotificationChannel(app.getString(R.string.default_notification_channel_id))
        assertEquals(app.getString(R.string.general), channel.name)
    }

    @Test
    fun splashShowsItsLayoutThenTheFirstScreen() {
        val backend = Backend().start()
        System.setProperty(ApiConfig.BASE_URL_PROPERTY, backend.baseUrl)
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            assertNotNull(splash.findViewById<View>(R.id.progressBar))
            println("Screen SplashActivity: ${texts(splash.window.decorView)}")
            val next = waitForNextScreen(splash)
            println("Screen ${next.javaClass.simpleName}: ${texts(next.window.decorView)}")
        } finally {
            backend.stop()
            System.clearProperty(ApiConfig.BASE_URL_PROPERTY)
        }
    }

    /**
     * Polls for up to ten seconds, idling the main looper on each pass so posted work runs, then
     * builds the started activity from its intent.
     */
    private fun waitForNextScreen(from: Activity): Activity {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            // nextStartedActivity consumes the intent, so each pass sees only newly started
            // activities.
            shadowOf(from).nextStartedActivity?.let { intent ->
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Activity>
                return Robolectric.buildActivity(type, intent).setup().get()
            }
            Thread.sleep(20)
        }
        error("The splash screen went nowhere")
    }

    /**
     * Hidden views are pruned before recursing, so no text inside a hidden group appears; blank
     * texts are skipped.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
