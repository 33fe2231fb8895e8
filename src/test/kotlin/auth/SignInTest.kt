/*
 * Tests e-mail sign-in from the landing screen. On the e-mail tab of identification, a known
 * address leads to the password screen. There a wrong password shows an error and stores no token,
 * while the right one stores an access token and finishes the authentication activity.
 */
package auth

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.auth.repo.PlaceApi2
import app.gohere.signin.SignInFragment
import app.gohere.tanzania.R
import app.local.TokenStore
import app.local.UserStore
import com.google.android.material.tabs.TabLayout
import login.IdentificationFragment
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sign in with e-mail and password; a wrong password shows the error and signs nobody in. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private lateinit var flow: AuthFlow

    @Before
    fun setUp() {
        flow = AuthFlow()
        flow.get<PlaceApi2>().signUpWithEmail("ada@example.org", "Ada", "Lovelace", "engine42").blockingAwait()
        // Tokens and stored user data are cleared after the sign-up, so the account exists but
        // nobody is signed in.
        flow.get<TokenStore>().clearTokens()
        flow.get<UserStore>().clearAll()
    }

    @After
    fun tearDown() = flow.stop()

    @Test
    fun signInWithPassword_wrongPasswordIsShown() = with(flow) {
        val auth = openAuthentication().get()
        auth.shown()!!.view<View>(R.id.sign_in_button).performClick()
        val identification = auth.shown() as IdentificationFragment
        // The second tab holds the e-mail field.
        identification.view<TabLayout>(R.id.phone_email_tabs).getTabAt(1)!!.select()
        identification.view<EditText>(R.id.email_edit_text).setText("ada@example.org")
        identification.view<View>(R.id.continue_button).performClick()
        waitFor("the password screen") { auth.shown() is SignInFragment }
        val signIn = auth.shown()!!

        signIn.view<EditText>(R.id.password_edit_text).setText("wrong-password")
        signIn.view<View>(R.id.email_login_button).performClick()
        val error = signIn.view<TextView>(R.id.email_login_error)
        waitFor("the error") { error.visibility == View.VISIBLE }
        // Only checks that some message is shown, not its wording.
        assertTrue(error.text.isNotEmpty())
        assertNull(get<TokenStore>().getAccessToken())

        signIn.view<EditText>(R.id.password_edit_text).setText("engine42")
        signIn.view<View>(R.id.email_login_button).performClick()
        // The authentication activity finishing is the sign that the sign-in succeeded.
        waitFor("the sign-in") { auth.isFinishing }
        assertTrue(get<TokenStore>().getAccessToken() != null)
    }
}
