/*
 * Tests the invite-friends screen for a user who signed up by e-mail, against the backend behind
 * AuthFlow. A second account is made through Facebook first, so it can turn up among Ada's
 * suggestions once she agrees to the Facebook consent. The Facebook SDK's current token is cleared
 * before and after each test so no login carries over.
 */
package auth

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.auth.repo.PlaceApi2
import app.bucketlist.ListsTestSupport.rows
import app.friends2.FriendsListItem
import app.gohere.friends.InviteFriendsAdapter
import app.gohere.tanzania.R
import com.facebook.AccessToken
import com.google.android.material.appbar.MaterialToolbar
import nl.selsaren.gohere.ui.friends.invite.InviteFriendsActivity
import nl.selsaren.gohere.ui.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Find and invite friends after an e-mail sign-up; with no contacts nor Facebook there are no
 * suggestions; Continue with Facebook and the consent then suggest a user who logged in with Facebook.
 */
@RunWith(RobolectricTestRunner::class)
class InviteFriendsTest {
    private lateinit var flow: AuthFlow
    /**
     * Id of the account created through Facebook, matched against the suggested users.
     */
    private lateinit var facebookUser: String

    @Before
    fun setUp() {
        flow = AuthFlow()
        AccessToken.setCurrentAccessToken(null) // no Facebook login left from another test
        val auth = flow.get<PlaceApi2>()
        // Consent is granted before the Facebook login with the same token, and the user id of the
        // resulting account is kept.
        facebookUser = auth.grantFacebookConsent("another-facebook-token").andThen(auth.loginWithFacebook("another-facebook-token")).blockingGet().userId
        // Ada signs up last, so she is the account the invite screen runs as.
        auth.signUpWithEmail("ada@example.org", "Ada", "Lovelace", "engine42").blockingAwait()
    }

    @After
    fun tearDown() {
        AccessToken.setCurrentAccessToken(null)
        flow.stop()
    }

    @Test
    fun noSuggestionsUntilFacebookConsent_doneGoesHome() = with(flow) {
        val activity = Robolectric.buildActivity(InviteFriendsActivity::class.java).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.content_recycler)
        val adapter = recycler.adapter as InviteFriendsAdapter
        // The share action row marks a loaded list; only then does the missing suggestion mean
        // anything.
        waitFor("the list") { adapter.currentList.any { it is FriendsListItem.ShareAction } }
        assertFalse(adapter.currentList.any { it is FriendsListItem.FriendSuggestion })
        assertTrue(adapter.currentList.any { it is FriendsListItem.ImportOptions })

        // The Facebook button sits inside one of the list's rows, so the first row that holds it
        // is used.
        recycler.rows().firstNotNullOf { it.findViewById<View>(R.id.facebook) }.performClick()
        // A lookup rather than a stored value, so each wait sees the sheet's current state,
        // including its removal.
        val consent = { activity.supportFragmentManager.findFragmentByTag("FacebookConsentFragment") as DialogFragment? }
        waitFor("the consent sheet") { consent()?.view != null }
        consent()!!.view<View>(R.id.agree_button).performClick()
        waitFor("the sheet to close") { consent() == null }
        waitFor("the Facebook user suggested") { adapter.currentList.any { it is FriendsListItem.FriendSuggestion && it.user.id == facebookUser } }

        activity.findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.done, 0)
        expectStarted<HomeActivity>()
        // Makes the expression body return Unit, as JUnit needs of a test method.
        Unit
    }
}
