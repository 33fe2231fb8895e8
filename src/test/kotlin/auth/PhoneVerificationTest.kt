/*
 * Tests the SMS code screen after a phone number is submitted. A wrong code shows the invalid-code
 * error and stores no access token. The code the backend recorded as sent moves on to the sign-up
 * details.
 */
package auth

import android.view.View
import android.widget.TextView
import app.gohere.tanzania.R
import app.local.TokenStore
import app.signup.UserDetailsFragment
import app.verify.PhoneVerificationFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The SMS code; a wrong code is refused, the right one goes on to the sign-up details. */
@RunWith(RobolectricTestRunner::class)
class PhoneVerificationTest {
    private lateinit var flow: AuthFlow

    @Before
    fun setUp() { flow = AuthFlow() }

    @After
    fun tearDown() = flow.stop()

    @Test
    fun rightCodeGoesOn_wrongCodeIsRefused() = with(flow) {
        val auth = openAuthentication().get()
        submitPhone(identify(auth, signIn = false, email = false), "712345678")
        waitFor("the code screen") { auth.shown() is PhoneVerificationFragment }
        val verification = auth.shown()!!

        // In the last sent-code pair the second element is the code itself; the first is the phone
        // number.
        val code = backend.sentCodes.last().second
        // Picks whichever of two fixed codes differs from the real one, so the entry is wrong
        // whatever code was sent.
        val wrong = if (code == "111111") "222222" else "111111"
        enterCode(verification, wrong)
        val error = verification.view<TextView>(R.id.error)
        waitFor("the error") { error.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.invalid_code_entered), error.text.toString())
        assertNull(get<TokenStore>().getAccessToken())

        enterCode(verification, code)
        waitFor("the sign-up details") { auth.shown() is UserDetailsFragment }
        // After a phone sign-up the details screen hides the password field.
        assertEquals(true, auth.shown()!!.view<View>(R.id.password_input).visibility == View.GONE)
    }
}
