package friends

import android.view.View
import android.widget.TextView
import app.auth.repo.PlaceApi2
import app.bucketlist.ListsTestSupport
import app.bucketlist.ListsTestSupport.waitUntil
import app.gohere.tanzania.R
import backend.Backend
import friends.FriendsTestSupport.top
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import nl.selsaren.gohere.network.ProfileApi
import retrofit2.Retrofit
import user.dto.RequestState

/** J34: Bea opens private Ada's profile and follows her: the button shows requested, also when the profile is opened again. */
@RunWith(RobolectricTestRunner::class)
class FriendsProfileTest {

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

    private fun openProfile(userId: String): View {
        val home = FriendsTestSupport.home()
        home.showUserProfile(userId)
        var profile: View? = null
        waitUntil("the profile") { profile = home.top().view; profile?.findViewById<TextView>(R.id.name)?.text?.isNotEmpty() == true }
        return profile!!
    }

    @Test
    fun followingAPrivateProfileShowsRequested() {
        val ids = FriendsTestSupport.threeUsers(adaPrivate = true)
        GlobalContext.get().get<PlaceApi2>().login("bea@example.org", "engine42").blockingGet()
        val requested = GlobalContext.get().get<android.content.Context>().getString(R.string.requested)

        val profile = openProfile(ids.getValue("Ada"))
        assertEquals("Ada Lovelace", profile.findViewById<TextView>(R.id.name).text.toString())
        assertTrue(profile.findViewById<View>(R.id.profile_is_private_layout).visibility == View.VISIBLE)
        profile.findViewById<View>(R.id.follow_button).performClick()
        val following = profile.findViewById<TextView>(R.id.following_button)
        assertEquals(requested, following.text.toString())

        val profileApi = GlobalContext.get().get<Retrofit>().create(ProfileApi::class.java)
        waitUntil("the request stored") {
            profileApi.getConnectionStatuses(ids.getValue("Bea"), listOf(ids.getValue("Ada"))).blockingGet().single().followingState == RequestState.PENDING
        }
        assertEquals(requested, openProfile(ids.getValue("Ada")).findViewById<TextView>(R.id.following_button).text.toString())
    }
}
