/*
 * Runs the identification step of authentication from start to finish under Robolectric. An
 * incomplete e-mail keeps Continue disabled, an unknown e-mail leads to the sign-up details, and a
 * known one leads to the password screen. On the phone tab, submitting a number sends a code.
 * Every screen is reached from the authentication activity that AuthFlow opens. Back presses
 * return to the earlier screen before the next case starts, so the cases must run in this order.
 */
package auth

import android.os.Looper
import android.view.View
import android.widget.EditText
import app.auth.repo.PlaceApi2
import app.bucketlist.ListsTestSupport.screenBox
import app.gohere.signin.SignInFragment
import app.gohere.tanzania.R
import app.local.TokenStore
import app.signup.UserDetailsFragment
import app.verify.PhoneVerificationFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Identify by e-mail (known -> password, unknown -> sign-up) or by phone (-> code sent). */
@RunWith(RobolectricTestRunner::class)
class IdentificationTest {
    private lateinit var flow: AuthFlow

    @Before
    fun setUp() {
        flow = AuthFlow()
        // Ada's account exists but her tokens are cleared, so the backend knows her e-mail while
        // nobody is signed in.
        flow.get<PlaceApi2>().signUpWithEmail("ada@example.org", "Ada", "Lovelace", "engine42").blockingAwait()
        flow.get<TokenStore>().clearTokens()
    }

    @After
    fun tearDown() = flow.stop()

    /** At phone size (1080x1920 px), the phone tab shows Continue and the terms line under the number. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun emailAndPhoneLeadOn_invalidEmailCantContinue() = with(flow) {
        val auth = openAuthentication().get()
        val identification = identify(auth, signIn = true, email = true)
        val email = identification.view<EditText>(R.id.email_edit_text)
        val next = identification.view<View>(R.id.continue_button)
        email.setText("ada@")
        // "ada@" has no domain, so Continue stays disabled.
        assertFalse(next.isEnabled)

        email.setText("grace@example.org")
        next.performClick()
        waitFor("sign-up") { auth.shown() is UserDetailsFragment }
        auth.onBackPressed()

        val again = auth.shown()!!
        again.view<EditText>(R.id.email_edit_text).setText("ada@example.org")
        again.view<View>(R.id.continue_button).performClick()
        waitFor("the password screen") { auth.shown() is SignInFragment }
        auth.onBackPressed()

        // This back press comes after the one above and leaves the identification screen, so
        // identify can reopen it on the phone tab with signIn false.
        val phoneTab = identify(auth.also { it.onBackPressed() }, signIn = false, email = false)
        // Runs pending main-thread work so the phone tab is laid out before its views are
        // measured.
        shadowOf(Looper.getMainLooper()).idle()
        // Each view must have a height and must end inside the root view, so neither is pushed
        // below the bottom of the screen.
        for (id in listOf(R.id.continue_button, R.id.disclaimerTextView)) {
            val view = phoneTab.view<View>(id)
            val bottom = view.screenBox().bottom
            assertTrue("${view.resources.getResourceEntryName(id)} is ${view.height} px high and ends at $bottom", view.height > 0 && bottom <= view.rootView.height)
        }
        submitPhone(phoneTab, "712345678")
        waitFor("the code screen") { auth.shown() is PhoneVerificationFragment }
        // The nine digits typed reach the backend as +255712345678, with the prefix put in front.
        assertEquals("+255712345678", backend.sentCodes.last().first)
    }
}
