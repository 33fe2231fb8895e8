package reviews

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiConfig
import app.auth.repo.PlaceApi2
import app.auth.repo.PlaceRepository
import app.auth.repo.ReviewApi2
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
 * J21: a seeded place's 22 reviews page in (two pages of 20) below its details, opened from the
 * home screen; on a Swahili device one is translated and toggled back to its original.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw")
class PlaceReviewsTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Backend().start()
        System.setProperty(ApiConfig.BASE_URL_PROPERTY, backend.baseUrl)
        val auth = GlobalContext.get().get<PlaceApi2>()
        auth.signUpWithEmail("ada@example.org", "Ada", "Lovelace", "engine42").blockingAwait()
        auth.login("ada@example.org", "engine42").blockingGet()
    }

    @After
    fun tearDown() {
        stopKoin()
        backend.stop()
        System.clearProperty(ApiConfig.BASE_URL_PROPERTY)
    }

    @Test
    fun reviewsPageInAndOneIsTranslated() {
        val reviews = GlobalContext.get().get<ReviewApi2>()
        (1..22).forEach { reviews.addReview(emptySet(), "place-1", null, 4, "Review $it").blockingGet() }
        val place = GlobalContext.get().get<PlaceRepository>().getPlace("place-1").blockingGet()

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.showPlaceDetail(place)
        val details = waitFor { home.supportFragmentManager.fragments.filterIsInstance<PlaceDetailsFragment>().firstOrNull()?.view }
        val list = details.findViewById<RecyclerView>(R.id.itemList)
        waitFor { list.rows(); list.adapter?.itemCount?.takeIf { it >= 23 } }
        assertEquals(23, list.adapter!!.itemCount)

        fun row() = list.rows().first { it.findViewById<TextView>(R.id.reviewContent)?.text.toString() == "Review 22" }
        fun text(id: Int) = row().findViewById<TextView>(id)
        assertEquals(View.VISIBLE, text(R.id.toggleTranslation).visibility)
        text(R.id.toggleTranslation).performClick()
        waitFor { text(R.id.reviewContentTranslated).takeIf { it.visibility == View.VISIBLE } }
        assertEquals("[sw] Review 22", text(R.id.reviewContentTranslated).text.toString())
        assertEquals(View.GONE, text(R.id.reviewContent).visibility)
        assertEquals(home.getString(R.string.show_original), text(R.id.toggleTranslation).text.toString())

        text(R.id.toggleTranslation).performClick()
        waitFor { text(R.id.reviewContent).takeIf { it.visibility == View.VISIBLE } }
        assertEquals(View.GONE, text(R.id.reviewContentTranslated).visibility)
        assertEquals(home.getString(R.string.translate), text(R.id.toggleTranslation).text.toString())
    }

    private fun <T : Any> waitFor(value: () -> T?): T {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** The row views the list shows, laid out by hand (Robolectric draws nothing). */
    private fun RecyclerView.rows(): List<View> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 8000)
        return (0 until childCount).map { getChildAt(it) }
    }
}
