/*
 * Tests the landing screen of authentication. Skipping signs nobody in, marks the settings
 * anonymous, opens Home and finishes the authentication activity. A second activity, started with
 * a shared-bucket-list target through the intent extras that createArguments builds, must hide the
 * skip button.
 */
package auth

import android.content.Intent
import android.view.View
import app.gohere.content.AuthOptions
import app.gohere.tanzania.R
import app.landing.LandingLoginFragment
import app.local.SettingsStore
import authentication.AuthenticationConfig
import nl.selsaren.gohere.ui.authentication.AuthenticationActivity
import nl.selsaren.gohere.ui.authentication.AuthenticationTarget
import nl.selsaren.gohere.ui.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The landing screen; skip opens home as a guest, a shared list offers no skip. */
@RunWith(RobolectricTestRunner::class)
class LandingTest {
    private lateinit var flow: AuthFlow

    @Before
    fun setUp() { flow = AuthFlow() }

    @After
    fun tearDown() = flow.stop()

    @Test
    fun skipOpensHome_sharedListNeedsAnAccount() = with(flow) {
        val auth = openAuthentication().get()
        val landing = auth.shown() as LandingLoginFragment
        landing.view<View>(R.id.skip_login_button).performClick()
        expectStarted<HomeActivity>()
        assertTrue(get<SettingsStore>().isAnonymous())
        assertTrue(auth.isFinishing)

        // This target makes the launch the one reached from a shared list, the case in which an
        // account is required.
        val config = AuthenticationConfig(AuthOptions(), AuthenticationTarget.SHARED_BUCKET_LIST)
        val intent = Intent(app, AuthenticationActivity::class.java).putExtras(AuthenticationActivity.createArguments(config))
        val shared = Robolectric.buildActivity(AuthenticationActivity::class.java, intent).setup().get()
        // GONE rather than disabled, so the button takes no room on the screen.
        assertEquals(View.GONE, shared.shown()!!.view<View>(R.id.skip_login_button).visibility)
    }
}
