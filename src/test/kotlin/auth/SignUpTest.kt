/*
 * Tests e-mail sign-up. An unused address leads from identification to the details form. The form
 * refuses an empty first name. Once both names and the password are filled, it creates the
 * account, stores an access token and opens the profile photo screen.
 */
package auth

import android.view.View
import android.widget.EditText
import app.gohere.tanzania.R
import app.local.TokenStore
import app.signup.UserDetailsFragment
import com.google.android.material.textfield.TextInputLayout
import nl.selsaren.gohere.ui.authentication.profile.ProfileImageActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sign up by e-mail; empty names are refused, a full form makes the account. */
@RunWith(RobolectricTestRunner::class)
class SignUpTest {
    private lateinit var flow: AuthFlow

    @Before
    fun setUp() { flow = AuthFlow() }

    @After
    fun tearDown() = flow.stop()

    @Test
    fun accountIsCreated_emptyNameIsRefused() = with(flow) {
        val auth = openAuthentication().get()
        val identification = identify(auth, signIn = false, email = true)
        // No account uses this address, so Continue leads to sign-up instead of the password
        // screen.
        identification.view<EditText>(R.id.email_edit_text).setText("grace@example.org")
        identification.view<View>(R.id.continue_button).performClick()
        waitFor("sign-up") { auth.shown() is UserDetailsFragment }
        val details = auth.shown()!!

        // Submitted with every field empty; the first name field shows the required-field error.
        details.view<View>(R.id.create_account_button).performClick()
        assertEquals(app.getString(R.string.field_required), details.view<TextInputLayout>(R.id.first_name_input).error)

        details.view<EditText>(R.id.first_name_edit).setText("Grace")
        details.view<EditText>(R.id.last_name_edit).setText("Hopper")
        details.view<EditText>(R.id.password_edit).setText("cobol1959")
        details.view<View>(R.id.create_account_button).performClick()
        expectStarted<ProfileImageActivity>()
        assertNotNull(get<TokenStore>().getAccessToken())
    }
}
