/*
 * Tests Home's feed tab against a test backend started for each test. It covers reviews by users
 * the viewer follows, the app's own posts after them, the login prompt for guests, and a failed
 * refresh. The helpers read the rendered rows and classify each row by the views it fills, so the
 * assertions compare lists of kinds and review texts. Content is written through the Retrofit APIs
 * from Koin as whichever user logged in last, so the order of login and write calls decides who
 * wrote what.
 */
package feed

import android.text.Spannable
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTracker
import app.auth.repo.PlaceApi2
import app.bucketlist.ListsTestSupport
import app.bucketlist.ListsTestSupport.rows
import app.bucketlist.ListsTestSupport.texts
import app.bucketlist.ListsTestSupport.textsApart
import app.bucketlist.ListsTestSupport.waitUntil
import app.gohere.tanzania.R
import backend.Backend
import interactor.LogoutInteractor
import nl.selsaren.gohere.network.FriendsApi
import nl.selsaren.gohere.network.ReviewApi
import nl.selsaren.gohere.ui.authentication.AuthenticationActivity
import nl.selsaren.gohere.ui.common.gallery.ImageGalleryActivity
import nl.selsaren.gohere.ui.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import request.NewReviewBody
import retrofit2.Retrofit

/** From Home's feed tab: the reviews of followed users and the app's own posts, newest first over two pages; a guest gets the login prompt. */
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

    /**
     * Looked up on each use because Koin is stopped after every test and started again with the
     * next backend.
     */
    private val retrofit get() = GlobalContext.get().get<Retrofit>()

    private fun review(place: String, text: String) {
        // Adds a review of the given place with rating 4, written as the user logged in at the
        // time.
        retrofit.create(ReviewApi::class.java).addReview(NewReviewBody(emptySet(), place, null, 4, text)).blockingGet()
        // A short pause keeps the reviews' times apart, so their order is fixed.
        Thread.sleep(5)
    }

    private fun feedTab(): Pair<HomeActivity, RecyclerView> {
        // Opens Home on its second bottom tab, the one that holds the feed.
        val home = ListsTestSupport.home(R.id.second_item)
        waitUntil("feed tab") { home.findViewById<RecyclerView>(R.id.feed_recycler_view) != null }
        return home to home.findViewById(R.id.feed_recycler_view)
    }

    private fun RecyclerView.reviewTexts() = rows(40_000).mapNotNull { it.findViewById<TextView>(R.id.review_content)?.text?.toString() }

    /** The kind each row draws, told by the views it fills. */
    private fun RecyclerView.kinds() = rows(40_000).map { row ->
        fun filled(id: Int) = row.findViewById<TextView>(id)?.text?.isNotEmpty() == true
        // Order matters: a row gets the first kind whose view it fills. A review row that also has
        // a user name still counts as a review, and a row that fills none of these is the login
        // prompt.
        when {
            filled(R.id.review_content) -> "review"
            filled(R.id.user_name) -> "tweet"
            // This is the only kind told by the presence of a view rather than by filled text.
            row.findViewById<View>(R.id.logo) != null -> "instagram"
            filled(R.id.profile_fullname) -> "facebook"
            filled(R.id.action_button) -> "advertorial"
            else -> "login prompt"
        }
    }

    /**
     * kinds and rows are read separately, so this relies on both listing the rows in the same
     * order.
     */
    private fun RecyclerView.row(kind: String) = rows(40_000)[kinds().indexOf(kind)]

    /** The address the app opened last (a Custom Tab is a VIEW intent). */
    private fun HomeActivity.openedLink() = shadowOf(this).nextStartedActivity.dataString

    @Test
    fun aFollowerSeesTheirReviewsNewestFirstOverTwoPages() {
        val auth = GlobalContext.get().get<PlaceApi2>()
        val bea = ListsTestSupport.signIn("bea@example.org", "Bea")
        val cem = ListsTestSupport.signIn("cem@example.org", "Cem")
        // 21 reviews, one more than a page, written in turns.
        for (i in 1..21) {
            // Odd turns are Bea's and even turns Cem's. The place cycles, so turn 1 reviews
            // place-2 and turn 5 reviews place-1.
            auth.login(if (i % 2 == 1) "bea@example.org" else "cem@example.org", "engine42").blockingGet()
            review("place-${i % 5 + 1}", "review $i")
        }
        // Ada will not follow Dan, so his review must stay out of her feed.
        ListsTestSupport.signIn("dan@example.org", "Dan")
        review("place-3", "not followed")
        // Ada signs in last, so she is the viewer of the feed.
        val ada = ListsTestSupport.signIn("ada@example.org")
        retrofit.create(FriendsApi::class.java).followUser(ada, bea).blockingAwait()
        retrofit.create(FriendsApi::class.java).followUser(ada, cem).blockingAwait()

        val (_, feed) = feedTab()
        // 21 texts means the second page, which holds the oldest review, has loaded too.
        waitUntil("both pages") { feed.reviewTexts().size == 21 }
        // Newest first: review 21 heads the list and review 1 ends it.
        assertEquals((21 downTo 1).map { "review $it" }, feed.reviewTexts())
        // The app's own posts are older than the reviews.
        assertEquals(List(21) { "review" } + listOf("tweet", "facebook", "instagram", "advertorial"), feed.kinds())
        // textsApart must hold for every row, not only for the reviews.
        assertTrue(feed.rows(40_000).all { it.textsApart() })
    }

    @Test
    fun aGuestSeesTheLoginPromptWhoseTapOpensAuthentication() {
        ListsTestSupport.signIn("bea@example.org", "Bea")
        review("place-1", "b1")
        review("place-2", "b2")
        // After logout the feed loads for a guest.
        GlobalContext.get().get<LogoutInteractor>().logout().blockingAwait()

        val (home, feed) = feedTab()
        waitUntil("login prompt") { feed.rows().any { it.findViewById<View>(R.id.login_button) != null } }
        // A guest still sees the reviews, newest first.
        assertEquals(listOf("b2", "b1"), feed.reviewTexts())
        feed.rows().first { it.findViewById<View>(R.id.login_button) != null }.findViewById<Button>(R.id.login_button).performClick()
        // The prompt's button starts the authentication activity.
        assertEquals(AuthenticationActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun aFailedRefreshKeepsThePostsOnScreenUnderTheError() {
        val (home, feed) = feedTab()
        // Five rows: the four app posts plus the guest's login prompt.
        waitUntil("the posts") { feed.kinds().size == 5 }
        // With the backend stopped, refreshing the paging adapter, the first one in the
        // ConcatAdapter, must fail.
        ListsTestSupport.stopBackend(backend)
        ((feed.adapter as ConcatAdapter).adapters.first() as PagingDataAdapter<*, *>).refresh()
        // The error message may appear anywhere in the window, so all of the window's texts are
        // searched.
        waitUntil("the error") { home.getString(R.string.something_went_wrong) in home.window.decorView.texts() }
        assertEquals(View.VISIBLE, feed.visibility)
        assertEquals(5, feed.kinds().size)
        // A fresh backend is assigned to the field, so tearDown stops this one.
        backend = ListsTestSupport.startBackend()
    }

    @Test
    fun aGuestSeesEachKindOfPostWhoseLinksAndPhotosOpen() {
        val (home, feed) = feedTab()
        waitUntil("the posts") { feed.kinds().size == 5 }
        // For a guest the login prompt comes second, right after the tweet.
        assertEquals(listOf("tweet", "login prompt", "facebook", "instagram", "advertorial"), feed.kinds())
        assertTrue(feed.rows(40_000).all { it.textsApart() })
        assertTrue(home.getString(R.string.feed_login_prompt_title) in feed.row("login prompt").texts())

        // The tweet's link, tapped in its text.
        val tweet = feed.row("tweet").findViewById<TextView>(R.id.content)
        // Exactly one link in the tweet points at the test host, and that link is the one tapped.
        val link = (tweet.text as Spannable).getSpans(0, tweet.text.length, URLSpan::class.java).single { it.url.startsWith("https://example.org") }
        // One character into the link, so the tap lands inside the span and not on its edge.
        val offset = (tweet.text as Spannable).getSpanStart(link) + 1
        val line = tweet.layout.getLineForOffset(offset)
        // An ACTION_UP at that character's horizontal position, one pixel above the line's
        // baseline, is what the text's movement method treats as a tap on the link.
        val tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, tweet.totalPaddingLeft + tweet.layout.getPrimaryHorizontal(offset), tweet.totalPaddingTop + tweet.layout.getLineBaseline(line) - 1f, 0)
        tweet.movementMethod.onTouchEvent(tweet, tweet.text as Spannable, tap)
        assertEquals("https://example.org/mbudya-boats", home.openedLink())

        // Tapping anywhere on the Facebook row opens the post's link.
        feed.row("facebook").performClick()
        assertEquals("https://example.org/beaches", home.openedLink())

        // The Instagram post's two photos lie side by side; the second opens the gallery at it.
        val photos = { listOf(R.id.media_image_1, R.id.media_image_3).map { feed.row("instagram").findViewById<ImageView>(it) } }
        // (the Facebook post's grid shows its share's picture, not the shared page)
        waitUntil("the photos") { photos().all { it.visibility == View.VISIBLE && it.drawable != null } && feed.row("facebook").findViewById<ImageView>(R.id.media_image_1).drawable != null }
        // Side by side means the first photo has a real width, both share the same top, and the
        // first ends before the second begins.
        photos().let { assertTrue(it[0].width > 0 && it[0].top == it[1].top && it[0].right <= it[1].left) }
        photos()[1].performClick()
        // The gallery is built from the intent Home started, so it opens with the extras that the
        // tap supplied.
        val gallery = Robolectric.buildActivity(ImageGalleryActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // The indicator reads position over count, here the second photo of two.
        assertEquals("2 / 2", gallery.findViewById<TextView>(R.id.indicator).text.toString())

        feed.row("advertorial").findViewById<Button>(R.id.action_button).performClick()
        assertEquals("https://example.org/slipway-dinner", home.openedLink())
        // The call-to-action tap is also logged as an analytics event.
        assertEquals("advertorial_cta", GlobalContext.get().get<AnalyticsTracker>().events.last().name)
    }
}
