/*
 * Seeds 22 reviews for place-1 through the Koin-provided ReviewApi2, loads the place, and opens
 * its details from HomeActivity. It then reads the details list, finds the row for Review 22 and
 * toggles its translation on and off. waitFor drives every step: it runs queued main-thread work
 * and polls until a view or count is ready. Koin and the backend are set up before each test and
 * torn down after it, so every test starts from a fresh backend.
 */
package reviews

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.auth.repo.PlaceRepository
import app.auth.repo.ReviewApi2
import app.bucketlist.ListsTestSupport
import app.bucketlist.ListsTestSupport.rows
import app.gohere.tanzania.R
import backend.Backend
import nl.selsaren.gohere.ui.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import placedetails.PlaceDetailsFragment

/**
 * A seeded place's 22 reviews page in (two pages of 20) below its details, opened from the
 * home screen; on a Swahili device one is translated and toggled back to its original.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw")
class PlaceReviewsTest {

    /**
     * Started in setUp and stopped in tearDown, so each test gets its own backend.
     */
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = ListsTestSupport.startBackend()
        ListsTestSupport.signIn("ada@example.org")
    }

    @After
    fun tearDown() {
        // Koin is stopped before the backend, so the next test's startBackend can set up a new
        // global Koin context; Koin refuses to start twice.
        stopKoin()
        ListsTestSupport.stopBackend(backend)
    }

    @Test
    fun reviewsPageInAndOneIsTranslated() {
        val reviews = GlobalContext.get().get<ReviewApi2>()
        (1..22).forEach { reviews.addReview(emptySet(), "place-1", null, 4, "Review $it").blockingGet() }
        val place = GlobalContext.get().get<PlaceRepository>().getPlace("place-1").blockingGet()

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.showPlaceDetail(place)
        // The fragment is added asynchronously, so this polls until it exists and has a view.
        val details = waitFor { home.supportFragmentManager.fragments.filterIsInstance<PlaceDetailsFragment>().firstOrNull()?.view }
        val list = details.findViewById<RecyclerView>(R.id.itemList)
        // The adapter holds one item more than the reviews, so the count reaches 23 only once all
        // 22 reviews have loaded. With a first page of 20 it stays below 23 until the second page
        // arrives.
        waitFor { list.rows(8000); list.adapter?.itemCount?.takeIf { it >= 23 } }
        assertEquals(23, list.adapter!!.itemCount)

        // The row is looked up again on every call, so later checks read whichever view is
        // currently bound to Review 22 after a click rebinds it.
        fun row() = list.rows(8000).first { it.findViewById<TextView>(R.id.reviewContent)?.text.toString() == "Review 22" }
        fun text(id: Int) = row().findViewById<TextView>(id)
        assertEquals(View.VISIBLE, text(R.id.toggleTranslation).visibility)
        text(R.id.toggleTranslation).performClick()
        waitFor { text(R.id.reviewContentTranslated).takeIf { it.visibility == View.VISIBLE } }
        // The expected text is the original with the prefix "[sw] ", matching the sw locale set by
        // @Config.
        assertEquals("[sw] Review 22", text(R.id.reviewContentTranslated).text.toString())
        assertEquals(View.GONE, text(R.id.reviewContent).visibility)
        assertEquals(home.getString(R.string.show_original), text(R.id.toggleTranslation).text.toString())

        // A second click on the same button goes back to the original: the plain text is shown and
        // the button reads translate again.
        text(R.id.toggleTranslation).performClick()
        waitFor { text(R.id.reviewContent).takeIf { it.visibility == View.VISIBLE } }
        assertEquals(View.GONE, text(R.id.reviewContentTranslated).visibility)
        assertEquals(home.getString(R.string.translate), text(R.id.toggleTranslation).text.toString())
    }

    /**
     * Polls for up to 15 s. Each pass runs pending main-looper tasks and then tries value. Between
     * passes it sleeps 20 ms so background threads can finish their work.
     */
    private fun <T : Any> waitFor(value: () -> T?): T {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            // The check runs after value, so a value that becomes ready exactly at the deadline is
            // still returned. Otherwise this throws IllegalStateException("timed out").
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
