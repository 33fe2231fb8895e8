package friends

import android.view.View
import app.auth.repo.PlaceApi2
import app.bucketlist.ListsTestSupport
import app.bucketlist.ListsTestSupport.waitUntil
import app.friends2.ProfileTab
import app.gohere.tanzania.R
import backend.Backend
import friends.FriendsTestSupport.rowsWith
import friends.FriendsTestSupport.top
import ownprofile.OwnProfileFragment
import profile.ProfileTestSupport
import profile.ProfileTestSupport.child
import nl.selsaren.gohere.network.FriendsApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit

/** J32: Bea asks to follow private Ada; Ada accepts in her followers tab; each then shows in the other's list. */
@RunWith(RobolectricTestRunner::class)
class OwnFriendsTest {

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

    /** Home's profile tab, then its [tab] count (as the app opens the own friends); the tab's page view. */
    private fun friendsTab(tab: ProfileTab, position: Int): View {
        val home = ProfileTestSupport.homeOnProfileTab()
        val count = if (tab == ProfileTab.FOLLOWERS) R.id.followers_count else R.id.following_count
        waitUntil("the profile's counts") { home.child<OwnProfileFragment>()?.view?.findViewById<View>(R.id.content)?.visibility == View.VISIBLE }
        home.child<OwnProfileFragment>()!!.requireView().findViewById<View>(count).performClick()
        var page: View? = null
        waitUntil("the $tab page") { page = home.top().takeIf { it.javaClass.simpleName == "FriendsFragment" }?.childFragmentManager?.findFragmentByTag("f$position")?.view; page != null }
        return page!!
    }

    @Test
    fun aFollowRequestIsAcceptedAndShowsInBothLists() {
        val ids = FriendsTestSupport.threeUsers(adaPrivate = true)
        val auth = GlobalContext.get().get<PlaceApi2>()
        auth.login("bea@example.org", "engine42").blockingGet()
        GlobalContext.get().get<Retrofit>().create(FriendsApi::class.java).followUser(ids.getValue("Bea"), ids.getValue("Ada")).blockingAwait()
        auth.login("ada@example.org", "engine42").blockingGet()

        val followers = friendsTab(ProfileTab.FOLLOWERS, 1)
        waitUntil("Bea's request") { rowsWith(followers, R.id.friends_recycler, "Bea").any { it.findViewById<View>(R.id.accept_button) != null } }
        waitUntil("no followers yet") { followers.findViewById<View>(R.id.no_results).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, followers.findViewById<View>(R.id.friends_recycler).visibility)
        rowsWith(followers, R.id.friends_recycler, "Bea").single().findViewById<View>(R.id.accept_button).performClick()
        waitUntil("Bea among Ada's followers") { rowsWith(followers, R.id.friends_recycler, "Bea").any { it.findViewById<View>(R.id.accept_button) == null } }

        auth.login("bea@example.org", "engine42").blockingGet()
        val following = friendsTab(ProfileTab.FOLLOWING, 0)
        waitUntil("Ada in Bea's following") { rowsWith(following, R.id.friends_recycler, "Ada").isNotEmpty() }
    }
}
