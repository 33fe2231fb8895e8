/*
 * Checks that the Facebook button asks for consent in a FacebookConsentFragment before signing in.
 * The first attempt dismisses the sheet and no access token may be stored. The second attempt
 * presses agree, after which HomeActivity must be started and a token stored. AuthFlow supplies
 * the activity, the waits and Koin lookups, and stop runs after each test.
 */
package auth

import android.view.View
import androidx.fragment.app.DialogFragment
import app.gohere.tanzania.R
import app.local.TokenStore
import nl.selsaren.gohere.ui.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Facebook sign-in asks for the consent; refused, nobody is signed in; agreed, home opens. */
@RunWith(RobolectricTestRunner::class)
class FacebookTest {
    private lateinit var flow: AuthFlow

    @Before
    fun setUp() { flow = AuthFlow() }

    @After
    fun tearDown() = flow.stop()

    @Test
    fun consentGrantedSignsIn_refusedDoesNot() = with(flow) {
        val auth = openAuthentication().get()
        val consent = { auth.supportFragmentManager.findFragmentByTag("FacebookConsentFragment") as DialogFragment? }

        auth.shown()!!.view<View>(R.id.facebook_login_button).performClick()
        waitFor("the consent sheet") { consent() != null }
        // Dismissing the sheet is the refusal; the wait for it to close comes before the token
        // check.
        consent()!!.dismiss()
        waitFor("the sheet to close") { consent() == null }
        assertNull(get<TokenStore>().getAccessToken())

        auth.shown()!!.view<View>(R.id.facebook_login_button).performClick()
        // This time the wait also covers the view, because the agree button is looked up inside
        // it.
        waitFor("the consent sheet") { consent()?.view != null }
        consent()!!.view<View>(R.id.agree_button).performClick()
        expectStarted<HomeActivity>()
        assertNotNull(get<TokenStore>().getAccessToken())
    }
}
