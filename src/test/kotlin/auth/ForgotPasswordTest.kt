/*
 * Checks the forgot-password screen reached from the email sign-in path. setUp signs up an account
 * through PlaceApi2 and then clears the stored tokens, so the app starts signed out with a known
 * address. The test reaches ForgotPasswordFragment through the identification and password
 * screens. It checks that an address without a full domain keeps Send disabled. A valid address
 * must reach the backend's reset log, and the visible screen must afterwards be the sign-in screen
 * again.
 */
package auth

import android.view.View
import android.widget.EditText
import app.auth.repo.PlaceApi2
import app.forgotpassword.ForgotPasswordFragment
import app.gohere.signin.SignInFragment
import app.gohere.tanzania.R
import app.local.TokenStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Forgot password; an invalid address keeps Send off, a valid one gets the reset mail. */
@RunWith(RobolectricTestRunner::class)
class ForgotPasswordTest {
    private lateinit var flow: AuthFlow

    @Before
    fun setUp() {
        flow = AuthFlow()
        flow.get<PlaceApi2>().signUpWithEmail("ada@example.org", "Ada", "Lovelace", "engine42").blockingAwait()
        // Sign-up stores tokens, so they are cleared to start signed out.
        flow.get<TokenStore>().clearTokens()
    }

    @After
    fun tearDown() = flow.stop()

    @Test
    fun resetMailIsSent_invalidAddressCantBeSent() = with(flow) {
        val auth = openAuthentication().get()
        val identification = identify(auth, signIn = true, email = true)
        identification.view<EditText>(R.id.email_edit_text).setText("ada@example.org")
        identification.view<View>(R.id.continue_button).performClick()
        waitFor("the password screen") { auth.shown() is SignInFragment }
        auth.shown()!!.view<View>(R.id.forgot_password_text_view).performClick()
        val forgot = auth.shown() as ForgotPasswordFragment

        val email = forgot.view<EditText>(R.id.email_edit)
        val send = forgot.view<View>(R.id.send_reset_button)
        // No top-level domain, so the send button stays disabled.
        email.setText("ada@example")
        assertFalse(send.isEnabled)

        email.setText("ada@example.org")
        send.performClick()
        waitFor("the inbox dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The backend records each reset request; exactly one, for this address, is expected.
        assertEquals(listOf("ada@example.org"), backend.passwordResets.toList())
        // After sending, the shown fragment is the sign-in screen again, not the forgot-password
        // screen.
        assertEquals(SignInFragment::class, auth.shown()!!::class)
    }
}
