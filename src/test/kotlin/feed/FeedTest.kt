package feed

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.auth.repo.PlaceApi2
import app.bucketlist.ListsTestSupport
import app.bucketlist.ListsTestSupport.rows
import app.bucketlist.ListsTestSupport.textsApart
import app.bucketlist.ListsTestSupport.waitUntil
import app.gohere.tanzania.R
import backend.Backend
import interactor.LogoutInteractor
import nl.selsaren.gohere.network.FriendsApi
import nl.selsaren.gohere.network.ReviewApi
import nl.selsaren.gohere.ui.authentication.AuthenticationActivity
import nl.selsaren.gohere.ui.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import request.NewReviewBody
import retrofit2.Retrofit

/** J23, from Home's feed tab: the reviews of followed users, newest first over two pages; a guest gets the login prompt. */
@RunWith(RobolectricTestRunner::class)
class FeedTest {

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

    private val retrofit get() = GlobalContext.get().get<Retrofit>()

    private fun review(place: String, text: String) {
        retrofit.create(ReviewApi::class.java).addReview(NewReviewBody(emptySet(), place, null, 4, text)).blockingGet()
        Thread.sleep(5)
    }

    private fun feedTab(): Pair<HomeActivity, RecyclerView> {
        val home = ListsTestSupport.home(R.id.second_item)
        waitUntil("feed tab") { home.findViewById<RecyclerView>(R.id.feed_recycler_view) != null }
        return home to home.findViewById(R.id.feed_recycler_view)
    }

    private fun RecyclerView.reviewTexts() = rows(40_000).mapNotNull { it.findViewById<TextView>(R.id.review_content)?.text?.toString() }

    @Test
    fun aFollowerSeesTheirReviewsNewestFirstOverTwoPages() {
        val auth = GlobalContext.get().get<PlaceApi2>()
        val bea = ListsTestSupport.signIn("bea@example.org", "Bea")
        val cem = ListsTestSupport.signIn("cem@example.org", "Cem")
        // 21 reviews, one more than a page, written in turns.
        for (i in 1..21) {
            auth.login(if (i % 2 == 1) "bea@example.org" else "cem@example.org", "engine42").blockingGet()
            review("place-${i % 5 + 1}", "review $i")
        }
        ListsTestSupport.signIn("dan@example.org", "Dan")
        review("place-3", "not followed")
        val ada = ListsTestSupport.signIn("ada@example.org")
        retrofit.create(FriendsApi::class.java).followUser(ada, bea).blockingAwait()
        retrofit.create(FriendsApi::class.java).followUser(ada, cem).blockingAwait()

        val (_, feed) = feedTab()
        waitUntil("both pages") { feed.reviewTexts().size == 21 }
        assertEquals((21 downTo 1).map { "review $it" }, feed.reviewTexts())
        assertTrue(feed.rows().all { it.textsApart() })
    }

    @Test
    fun aGuestSeesTheLoginPromptWhoseTapOpensAuthentication() {
        ListsTestSupport.signIn("bea@example.org", "Bea")
        review("place-1", "b1")
        review("place-2", "b2")
        GlobalContext.get().get<LogoutInteractor>().logout().blockingAwait()

        val (home, feed) = feedTab()
        waitUntil("login prompt") { feed.rows().any { it.findViewById<View>(R.id.login_button) != null } }
        assertEquals(listOf("b2", "b1"), feed.reviewTexts())
        feed.rows().first { it.findViewById<View>(R.id.login_button) != null }.findViewById<Button>(R.id.login_button).performClick()
        assertEquals(AuthenticationActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
