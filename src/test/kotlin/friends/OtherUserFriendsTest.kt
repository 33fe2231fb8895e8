/*
 * Drives the home activity against a test backend that is started before each test and stopped
 * after it, along with the Koin context. The test seeds three users, then sends one follow through
 * the friends API while the follower is logged in. It then logs in as the third user, so that
 * everything the UI does afterwards acts as that user. From there it opens another user's profile,
 * follows from that profile's followers page, and checks the follow both in the row and through
 * the profile API. Last, it moves the pager to the following page and checks its empty message.
 * Every UI step polls with waitUntil because loading is asynchronous.
 */
package friends

import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.auth.repo.PlaceApi2
import app.bucketlist.ListsTestSupport
import app.bucketlist.ListsTestSupport.waitUntil
import app.gohere.tanzania.R
import backend.Backend
import friends.FriendsTestSupport.rowsWith
import friends.FriendsTestSupport.top
import nl.selsaren.gohere.network.FriendsApi
import nl.selsaren.gohere.network.ProfileApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import user.dto.RequestState

/** Cem opens Ada's followers from her profile's count and follows Bea from that list; Ada's empty following page says so. */
@RunWith(RobolectricTestRunner::class)
class OtherUserFriendsTest {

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

    @Test
    fun followFromAnotherUsersFollowers() {
        val ids = FriendsTestSupport.threeUsers()
        val koin = GlobalContext.get()
        val retrofit = koin.get<Retrofit>()
        // The follow below is sent under this session, so the follower must be the one logged in;
        // the later login replaces this session for the rest of the test.
        koin.get<PlaceApi2>().login("bea@example.org", "engine42").blockingGet()
        retrofit.create(FriendsApi::class.java).followUser(ids.getValue("Bea"), ids.getValue("Ada")).blockingAwait()
        koin.get<PlaceApi2>().login("cem@example.org", "engine42").blockingGet()

        val home = FriendsTestSupport.home()
        home.showUserProfile(ids.getValue("Ada"))
        // A followers count starting with "1" shows that the profile loaded with the one follow
        // seeded above, so the click on the count opens a populated list.
        waitUntil("Ada's counts") { home.top().view?.findViewById<TextView>(R.id.followers_count)?.text?.startsWith("1") == true }
        home.top().requireView().findViewById<View>(R.id.followers_count).performClick()
        var followers: View? = null
        // The pager's pages are found by tag, because ViewPager2's FragmentStateAdapter tags each
        // page "f" plus its item id. The lambda assigns the outer variable, so the later steps
        // reuse the view it found.
        waitUntil("Ada's followers page") { followers = home.top().childFragmentManager.findFragmentByTag("f1")?.view; followers != null }
        waitUntil("Bea listed") { rowsWith(followers!!, R.id.followers_recycler, "Bea").isNotEmpty() }

        rowsWith(followers!!, R.id.followers_recycler, "Bea").single().findViewById<View>(R.id.follow_button).performClick()
        // The row can switch to the unfollow button before the request finishes, so the next wait
        // confirms separately that the backend stored the follow.
        waitUntil("Bea shown as followed") { rowsWith(followers!!, R.id.followers_recycler, "Bea").single().findViewById<View>(R.id.unfollow_button).visibility == View.VISIBLE }
        val profileApi = retrofit.create(ProfileApi::class.java)
        waitUntil("the follow stored") {
            // Asks the backend directly for the follow state between the signed-in user and the
            // followed user, so the UI change alone cannot make the test pass.
            profileApi.getConnectionStatuses(ids.getValue("Cem"), listOf(ids.getValue("Bea"))).blockingGet().single().followingState == RequestState.ACTIVE
        }

        home.top().requireView().findViewById<ViewPager2>(R.id.pager).currentItem = 0
        var following: View? = null
        waitUntil("Ada's following page") { following = home.top().childFragmentManager.findFragmentByTag("f0")?.view; following != null }
        // Page 0 lists whom the profile's owner follows, which is nobody, so the empty view must
        // appear.
        waitUntil("the empty message") { following!!.findViewById<View>(R.id.no_results).visibility == View.VISIBLE }
        assertEquals("User not following anyone", following!!.findViewById<TextView>(R.id.noResultsDescription).text.toString())
    }
}
