/*
 * Checks where SplashActivity sends the user once the bootstrap has loaded from a Backend created
 * with each test instance. startedFromSplash polls the main looper until the splash records a
 * started activity and returns its class. The routing order is onboarding first, then
 * authentication, then Home once a user id is stored. A failed bootstrap shows retry views, and
 * Retry reaches onboarding once a backend is back on the same port. Onboarding's start button
 * marks onboarding as seen and opens authentication.
 */
package nl.selsaren.gohere.ui.splash

import android.os.Looper
import android.view.View
import app.api.ApiConfig
import app.local.SettingsStore
import app.local.UserStore
import app.gohere.tanzania.R
import backend.Backend
import nl.selsaren.gohere.ui.authentication.AuthenticationActivity
import nl.selsaren.gohere.ui.home.HomeActivity
import nl.selsaren.gohere.ui.onboarding.OnboardingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's start routes from the splash screen after the bootstrap has loaded. */
@RunWith(RobolectricTestRunner::class)
class AppStartRoutingTest {

    private val backend = Backend().start()

    @Before
    fun pointAtBackend() {
        // The base URL travels through a system property, so tearDown has to clear it.
        System.setProperty(ApiConfig.BASE_URL_PROPERTY, backend.baseUrl)
    }

    @After
    fun tearDown() {
        stopKoin()
        backend.stop()
        System.clearProperty(ApiConfig.BASE_URL_PROPERTY)
    }

    /**
     * Polls for up to 10 s and gives null if the splash starts nothing in that time.
     */
    private fun startedFromSplash(): Class<*>? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(splash).nextStartedActivity?.let { return Class.forName(it.component!!.className) }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun firstStartLandsOnOnboardingThenAStartLandsOnAuthentication() {
        assertEquals(OnboardingActivity::class.java, startedFromSplash())

        // The same Koin store is used by the next splash, which now skips onboarding.
        GlobalContext.get().get<SettingsStore>().setHasSeenOnboarding(true)
        assertEquals(AuthenticationActivity::class.java, startedFromSplash())
    }

    @Test
    fun signedInStartLandsOnHome() {
        GlobalContext.get().get<SettingsStore>().setHasSeenOnboarding(true)
        // A stored user id with onboarding seen counts as signed in.
        GlobalContext.get().get<UserStore>().setUserId("user-1")
        assertEquals(HomeActivity::class.java, startedFromSplash())
    }

    @Test
    fun failedBootstrapShowsRetryWhichLoadsAgain() {
        // Stopping the backend first makes the bootstrap load fail.
        backend.stop()
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val retryViews = controller.get().findViewById<View>(R.id.retryViews)
        val deadline = System.currentTimeMillis() + 10_000
        while (retryViews.visibility != View.VISIBLE && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(View.VISIBLE, retryViews.visibility)
        // Nothing was launched while the retry views were showing.
        assertTrue(shadowOf(controller.get()).nextStartedActivity == null)

        // The stand-in comes back where it was; Retry loads the bootstrap again and the start goes on.
        val port = java.net.URI(backend.baseUrl).port
        // Restarting on the same port makes the URL the app already holds reachable again.
        val again = Backend(port).start()
        try {
            controller.get().findViewById<View>(R.id.retryButton).performClick()
            var started: android.content.Intent? = null
            val until = System.currentTimeMillis() + 10_000
            while (started == null && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idle()
                started = shadowOf(controller.get()).nextStartedActivity
                Thread.sleep(20)
            }
            // The onboarding flag is still unset in this test, so the start goes to onboarding.
            assertEquals(OnboardingActivity::class.java.name, started?.component?.className)
        } finally {
            again.stop()
        }
    }

    @Test
    fun onboardingStartMarksItSeenAndOpensAuthentication() {
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        onboarding.findViewById<View>(R.id.start_button).performClick()
        var started: android.content.Intent? = null
        val until = System.currentTimeMillis() + 10_000
        while (started == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            started = shadowOf(onboarding).nextStartedActivity
            Thread.sleep(20)
        }
        assertEquals(AuthenticationActivity::class.java.name, started?.component?.className)
        // The start button saved the flag before authentication opened.
        assertTrue(GlobalContext.get().get<SettingsStore>().hasSeenOnboarding())
    }
}
