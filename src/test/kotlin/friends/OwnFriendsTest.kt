/*
 * Runs the own-friends screens against a test backend created for each test, switching the
 * signed-in user through the auth API between steps. friendsTab opens home on the profile tab,
 * waits for the profile content, clicks a count and returns one page of the friends screen's
 * pager. beasRequestOnAdasFollowers builds on friendsTab: it seeds a pending request to a private
 * account and returns that account's followers page. The tests accept the request and check both
 * lists, make an accept fail by stopping the backend, and follow then unfollow from the
 * suggestions page while reading the tab counts.
 */
package friends

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.auth.repo.PlaceApi2
import app.bucketlist.ListsTestSupport
import app.bucketlist.ListsTestSupport.waitUntil
import app.friends2.ProfileTab
import app.gohere.tanzania.R
import backend.Backend
import com.google.android.material.tabs.TabLayout
import friends.FriendsTestSupport.rowsWith
import friends.FriendsTestSupport.top
import ownprofile.OwnProfileFragment
import profile.ProfileTestSupport
import profile.ProfileTestSupport.child
import nl.selsaren.gohere.network.FriendsApi
import nl.selsaren.gohere.ui.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit

/** Bea asks to follow private Ada; Ada accepts in her followers tab; each then shows in the other's list; a failed accept undoes itself. */
@RunWith(RobolectricTestRunner::class)
class OwnFriendsTest {

    /**
     * Reassigned by the failed-accept test, which stops this backend and starts a new one, so that
     * tearDown always stops a running instance.
     */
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
        // Waits until the own profile's content is visible, so the count is not clicked before the
        // profile has loaded.
        waitUntil("the profile's counts") { home.child<OwnProfileFragment>()?.view?.findViewById<View>(R.id.content)?.visibility == View.VISIBLE }
        home.child<OwnProfileFragment>()!!.requireView().findViewById<View>(count).performClick()
        var page: View? = null
        // The top fragment must be the friends screen, matched by its simple class name, before
        // its pager child is looked up by the "f" plus position tag of FragmentStateAdapter. The
        // callers pass 1 for followers and 0 for following.
        waitUntil("the $tab page") { page = home.top().takeIf { it.javaClass.simpleName == "FriendsFragment" }?.childFragmentManager?.findFragmentByTag("f$position")?.view; page != null }
        return page!!
    }

    /** Bea asks to follow private Ada; Ada's followers page with the request on it. */
    private fun beasRequestOnAdasFollowers(): View {
        val ids = FriendsTestSupport.threeUsers(adaPrivate = true)
        val auth = GlobalContext.get().get<PlaceApi2>()
        auth.login("bea@example.org", "engine42").blockingGet()
        GlobalContext.get().get<Retrofit>().create(FriendsApi::class.java).followUser(ids.getValue("Bea"), ids.getValue("Ada")).blockingAwait()
        auth.login("ada@example.org", "engine42").blockingGet()

        val followers = friendsTab(ProfileTab.FOLLOWERS, 1)
        // A row that still has an accept button is a pending request, not yet an accepted
        // follower.
        waitUntil("Bea's request") { rowsWith(followers, R.id.friends_recycler, "Bea").any { it.findViewById<View>(R.id.accept_button) != null } }
        return followers
    }

    @Test
    fun aFollowRequestIsAcceptedAndShowsInBothLists() {
        val auth = GlobalContext.get().get<PlaceApi2>()
        val followers = beasRequestOnAdasFollowers()
        // While the request is only pending, the followers list shows its empty view, yet the
        // recycler stays visible to hold the request row.
        waitUntil("no followers yet") { followers.findViewById<View>(R.id.no_results).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, followers.findViewById<View>(R.id.friends_recycler).visibility)
        rowsWith(followers, R.id.friends_recycler, "Bea").single().findViewById<View>(R.id.accept_button).performClick()
        // The accept button gone from the row means the request became a regular follower.
        waitUntil("Bea among Ada's followers") { rowsWith(followers, R.id.friends_recycler, "Bea").any { it.findViewById<View>(R.id.accept_button) == null } }

        // Logging in as the requester makes the next friendsTab call open that user's own
        // following list.
        auth.login("bea@example.org", "engine42").blockingGet()
        val following = friendsTab(ProfileTab.FOLLOWING, 0)
        waitUntil("Ada in Bea's following") { rowsWith(following, R.id.friends_recycler, "Ada").isNotEmpty() }
    }

    @Test
    fun aFailedAcceptPutsTheRequestBackAndKeepsTheCounts() {
        val followers = beasRequestOnAdasFollowers()
        // The page view's context is the home activity, which gives the test the current top
        // fragment and the window.
        val home = followers.context as HomeActivity
        val tabs = home.top().requireView().findViewById<TabLayout>(R.id.tabs)
        // Stopping the backend before the click makes the accept request fail.
        ListsTestSupport.stopBackend(backend)
        rowsWith(followers, R.id.friends_recycler, "Bea").single().findViewById<View>(R.id.accept_button).performClick()
        // A snackbar text view appearing in the window is the error shown for the failed request.
        waitUntil("the error") { home.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) != null }
        waitUntil("Bea's request back") { rowsWith(followers, R.id.friends_recycler, "Bea").any { it.findViewById<View>(R.id.accept_button) != null } }
        // Both counts stay at zero, because the undone accept must not add a follower or a
        // following.
        assertEquals(listOf("Following (0)", "Followers (0)"), (0..1).map { tabs.getTabAt(it)!!.text })
        // A fresh backend is started so that tearDown's stopBackend has a running instance to
        // stop.
        backend = ListsTestSupport.startBackend()
    }

    @Test
    fun followingFromTheSuggestionsCountsOnTheOwnFriendsScreen() {
        // Seeds the users with no private account and no follows, so both counts start at zero.
        FriendsTestSupport.threeUsers()
        val friends = (friendsTab(ProfileTab.FOLLOWING, 0).context as HomeActivity).top()
        val tabs = friends.requireView().findViewById<TabLayout>(R.id.tabs)
        // Moves the friends pager to page 2, the page with the search field and search results.
        friends.requireView().findViewById<ViewPager2>(R.id.pager).currentItem = 2
        var more: View? = null
        waitUntil("the suggestions page") { more = friends.childFragmentManager.findFragmentByTag("f2")?.view; more != null }
        more!!.findViewById<EditText>(R.id.search_friend_edit_text).setText("cem")
        // Finds the row again on each call, since the recycler can rebind or replace its rows
        // between waits.
        fun cem() = rowsWith(more!!, R.id.search_result_recycler, "Cem Lovelace").singleOrNull()
        waitUntil("Cem found") { cem() != null }
        cem()!!.findViewById<View>(R.id.follow_button).performClick()
        // A follow from this page must raise the following tab's count on the same screen while
        // the followers count stays at zero.
        waitUntil("Following (1)") { tabs.getTabAt(0)!!.text == "Following (1)" }
        assertEquals("Followers (0)", tabs.getTabAt(1)!!.text)
        waitUntil("Cem followed") { cem()?.findViewById<View>(R.id.unfollow_button)?.visibility == View.VISIBLE }
        cem()!!.findViewById<View>(R.id.unfollow_button).performClick()
        // Unfollowing brings the following count back down to zero.
        waitUntil("Following (0)") { tabs.getTabAt(0)!!.text == "Following (0)" }
    }
}
