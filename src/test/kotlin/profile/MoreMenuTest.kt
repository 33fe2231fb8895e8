/*
 * Walks the More menu from Home's profile tab. The menu dialog is opened again through the toolbar
 * action for each step, since every visit ends with a back press. Before Home starts, onboarding
 * is marked seen, the user is signed in and the device is registered, so logout has a registration
 * to remove. After logout the test checks the sign-in gate, the cleared token and user id, and
 * that the device registration no longer exists on the backend. Finally it checks that a fresh
 * SplashActivity sends the signed-out app to authentication too.
 */
package profile

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.about.AboutFragment
import app.error.ApiException
import app.auth.repo.SettingsApi
import app.bucketlist.ListsTestSupport
import app.gohere.tanzania.R
import app.landing.LandingLoginFragment2
import app.local.SettingsStore
import app.local.TokenStore
import app.local.UserStore
import app.more.MoreFragment
import backend.Backend
import moremenu.MoreMenuDialog
import nl.selsaren.gohere.network.MessagingApi
import nl.selsaren.gohere.ui.authentication.AuthenticationActivity
import nl.selsaren.gohere.ui.home.HomeActivity
import nl.selsaren.gohere.ui.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ownprofile.OwnProfileFragment
import profile.ProfileTestSupport.child
import request.DeviceRequest
import retrofit2.Retrofit
import wh.FaqFragment

/** The More menu shows the version, opens About (credits in a custom tab) and the FAQ, and logs out to authentication. */
@RunWith(RobolectricTestRunner::class)
class MoreMenuTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = ListsTestSupport.startBackend()
    }

    @After
    fun tearDown() {
        stopKoin()
        ListsTestSupport.stopBackend(backend)
    }

    /**
     * Runs every task queued on the main looper, so clicks and fragment transactions take effect
     * before the next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Triggers the toolbar's more action on the first MoreFragment, then idles so the dialog is
     * added. It returns the dialog's view; the cast fails if no dialog with that tag exists.
     */
    private fun openMenu(home: HomeActivity): View {
        val more = home.supportFragmentManager.fragments.filterIsInstance<MoreFragment>().first()
        more.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.more_menu, 0)
        idle()
        return (more.childFragmentManager.findFragmentByTag("MoreMenuDialog") as MoreMenuDialog).requireView()
    }

    /**
     * The only fragment of type T on Home's own manager; single() throws if there is none or more
     * than one.
     */
    private inline fun <reified T> HomeActivity.shown(): T = supportFragmentManager.fragments.filterIsInstance<T>().single()

    /**
     * The back press plus idle closes the screen opened from the menu before the next step opens
     * the menu again.
     */
    private fun back(home: HomeActivity) {
        home.onBackPressedDispatcher.onBackPressed()
        idle()
    }

    @Test
    fun versionAboutFaq_logoutReturnsToAuthenticationAndSoDoesTheNextStart() {
        val koin = GlobalContext.get()
        koin.get<SettingsStore>().setHasSeenOnboarding(true)
        ProfileTestSupport.signedInAda()
        // The push token arrives on the main thread: the registration is waited for, not blocked on.
        var registered: Boolean? = null
        // The result arrives in the subscription callback. The wait polls for it rather than
        // blocking, and true means the backend accepted the device.
        koin.get<SettingsApi>().register().subscribe { ok -> registered = ok }
        ListsTestSupport.waitUntil("device registered") { registered != null }
        assertEquals(true, registered)
        // The device id is kept so that its registration can be looked up after logout.
        val deviceId = koin.get<UserStore>().getUserDeviceId()!!
        val home = ProfileTestSupport.homeOnProfileTab()
        ListsTestSupport.waitUntil("profile") { home.child<OwnProfileFragment>()?.view?.findViewById<View>(R.id.content)?.visibility == View.VISIBLE }

        var menu = openMenu(home)
        assertEquals("v1.0.0 (17.2) production - 1.0", menu.findViewById<TextView>(R.id.app_info).text.toString())
        menu.findViewById<View>(R.id.about_button).performClick()
        idle()
        // Credits start a VIEW intent carrying the link, which is the next started activity.
        home.shown<AboutFragment>().requireView().findViewById<View>(R.id.credits).performClick()
        val tab = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertEquals("https://www.toiletfinder.example/over-ons/", tab.dataString)
        back(home)

        menu = openMenu(home)
        menu.findViewById<View>(R.id.faq_button).performClick()
        idle()
        val web = home.shown<FaqFragment>().requireView().findViewById<WebView>(R.id.web_view)
        // The FAQ is a WebView, and its shadow records the last URL it was told to load.
        assertEquals("https://app.example/share/travel-app/docs/faq/", shadowOf(web).lastLoadedUrl)
        back(home)

        menu = openMenu(home)
        assertEquals(View.VISIBLE, menu.findViewById<View>(R.id.logout_button).visibility)
        menu.findViewById<View>(R.id.logout_button).performClick()
        // Logout shows the sign-in gate inside Home, and the gate's button starts
        // AuthenticationActivity.
        ListsTestSupport.waitUntil("sign-in gate") { home.child<LandingLoginFragment2>() != null }
        home.child<LandingLoginFragment2>()!!.requireView().findViewById<View>(R.id.sign_in_button).performClick()
        assertEquals(AuthenticationActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertNull(koin.get<TokenStore>().getAccessToken())
        assertNull(koin.get<UserStore>().getUserId())

        // The device registration is gone from the backend: updating it as Ada again finds nothing.
        koin.get<app.auth.repo.PlaceApi2>().login("ada@example.org", "engine42").blockingGet()
        // The login above gives a fresh token to call with. Updating the old device id must then
        // fail with the backend's not-found error, carried as the cause of what blockingGet
        // throws.
        val update = runCatching {
            koin.get<Retrofit>().create(MessagingApi::class.java).updateDevice(deviceId, DeviceRequest("d", "m", "35", pushToken = "t", uniqueId = "u")).blockingGet()
        }
        assertEquals("Not found.", (update.exceptionOrNull()?.cause as ApiException).message)
        // Clears the session from that login, so the splash below starts signed out.
        koin.get<UserStore>().clearAll()
        koin.get<TokenStore>().clearTokens()

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var started: Intent? = null
        // The splash may decide only after background work, so the wait polls. It keeps the intent
        // once one appears, because reading it takes it off the queue.
        ListsTestSupport.waitUntil("next start") { shadowOf(splash).nextStartedActivity?.also { started = it } != null }
        assertEquals(AuthenticationActivity::class.java.name, started!!.component!!.className)
    }
}
