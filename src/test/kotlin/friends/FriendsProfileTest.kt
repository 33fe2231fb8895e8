/*
 * Tests another user's profile as Bea sees it, after threeUsers creates the accounts with Ada's
 * profile private. openProfile opens a profile from Home and waits for the name to fill. Each
 * follow is checked twice: first on the buttons, then by polling the backend's connection status.
 * This shows both the screen's immediate state and what the backend stored.
 */
package friends

import android.view.View
import android.widget.TextView
import app.auth.repo.PlaceApi2
import app.bucketlist.ListsTestSupport
import app.bucketlist.ListsTestSupport.waitUntil
import app.gohere.tanzania.R
import backend.Backend
import friends.FriendsTestSupport.rowsWith
import friends.FriendsTestSupport.top
import nl.selsaren.gohere.network.ReviewApi
import request.NewReviewBody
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

/**
 * Bea opens private Ada's profile and follows her: the button shows requested, also when the
 * profile is opened again; public Cem's profile lists his review, and Bea follows and unfollows him.
 */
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

    /**
     * Each call opens a new profile screen and returns the top fragment's view once its name text
     * is filled.
     */
    private fun openProfile(userId: String): View {
        val home = FriendsTestSupport.home()
        home.showUserProfile(userId)
        var profile: View? = null
        waitUntil("the profile") { profile = home.top().view; profile?.findViewById<TextView>(R.id.name)?.text?.isNotEmpty() == true }
        return profile!!
    }

    @Test
    fun privateProfileShowsRequested_publicOneListsReviewsAndFollows() {
        // ids maps first names to user ids.
        val ids = FriendsTestSupport.threeUsers(adaPrivate = true)
        val auth = GlobalContext.get().get<PlaceApi2>()
        // Cem logs in to write the review, then Bea logs in so the screens run as her.
        auth.login("cem@example.org", "engine42").blockingGet()
        GlobalContext.get().get<Retrofit>().create(ReviewApi::class.java).addReview(NewReviewBody(emptySet(), "place-1", null, 4, "Great fish")).blockingGet()
        auth.login("bea@example.org", "engine42").blockingGet()
        // The label is compared against its resource string rather than a fixed text.
        val requested = GlobalContext.get().get<android.content.Context>().getString(R.string.requested)

        val profile = openProfile(ids.getValue("Ada"))
        assertEquals("Ada Lovelace", profile.findViewById<TextView>(R.id.name).text.toString())
        // The app bar leaves room for the profile: the name shows on the screen.
        assertTrue(profile.findViewById<View>(R.id.name).getGlobalVisibleRect(android.graphics.Rect()))
        // A private profile shows the private notice.
        assertTrue(profile.findViewById<View>(R.id.profile_is_private_layout).visibility == View.VISIBLE)
        profile.findViewById<View>(R.id.follow_button).performClick()
        val following = profile.findViewById<TextView>(R.id.following_button)
        // The label is asserted straight after the tap, with no wait.
        assertEquals(requested, following.text.toString())

        val profileApi = GlobalContext.get().get<Retrofit>().create(ProfileApi::class.java)
        // Polls until Bea's stored follow of Ada is pending, the state of a request to a private
        // profile.
        waitUntil("the request stored") {
            profileApi.getConnectionStatuses(ids.getValue("Bea"), listOf(ids.getValue("Ada"))).blockingGet().single().followingState == RequestState.PENDING
        }
        // Opening the profile again must still read requested.
        assertEquals(requested, openProfile(ids.getValue("Ada")).findViewById<TextView>(R.id.following_button).text.toString())

        val cem = openProfile(ids.getValue("Cem"))
        // Cem's review of place-1 is listed under the place's name.
        waitUntil("Cem's review of the Slipway") { rowsWith(cem, R.id.reviews_recyclerview, "Slipway Restaurant").isNotEmpty() }
        cem.findViewById<View>(R.id.follow_button).performClick()
        // A public profile switches to following at once.
        assertEquals(GlobalContext.get().get<android.content.Context>().getString(R.string.following), cem.findViewById<TextView>(R.id.following_button).text.toString())
        waitUntil("the follow stored") {
            profileApi.getConnectionStatuses(ids.getValue("Bea"), listOf(ids.getValue("Cem"))).blockingGet().single().followingState == RequestState.ACTIVE
        }
        // Tapping following unfollows: the follow button comes back, and the stored following
        // state becomes null.
        cem.findViewById<View>(R.id.following_button).performClick()
        assertEquals(View.VISIBLE, cem.findViewById<View>(R.id.follow_button).visibility)
        waitUntil("the unfollow stored") {
            profileApi.getConnectionStatuses(ids.getValue("Bea"), listOf(ids.getValue("Cem"))).blockingGet().single().followingState == null
        }
    }
}
