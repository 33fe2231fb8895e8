package auth

import androidx.recyclerview.widget.RecyclerView
import app.auth.repo.PlaceApi2
import app.friends2.FriendsListItem
import app.gohere.friends.InviteFriendsAdapter
import app.gohere.tanzania.R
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

/** J12: find and invite friends after sign-up; with no contacts nor Facebook there are no suggestions. */
@RunWith(RobolectricTestRunner::class)
class InviteFriendsTest {
    private lateinit var flow: AuthFlow

    @Before
    fun setUp() {
        flow = AuthFlow()
        flow.get<PlaceApi2>().signUpWithEmail("ada@example.org", "Ada", "Lovelace", "engine42").blockingAwait()
    }

    @After
    fun tearDown() = flow.stop()

    @Test
    fun inviteOptionsShownAndDoneGoesHome_noSuggestions() = with(flow) {
        val activity = Robolectric.buildActivity(InviteFriendsActivity::class.java).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.content_recycler)
        val adapter = recycler.adapter as InviteFriendsAdapter
        waitFor("the list") { adapter.currentList.any { it is FriendsListItem.ShareAction } }
        assertFalse(adapter.currentList.any { it is FriendsListItem.FriendSuggestion })
        assertTrue(adapter.currentList.any { it is FriendsListItem.ImportOptions })

        activity.findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.done, 0)
        expectStarted<HomeActivity>()
        Unit
    }
}
