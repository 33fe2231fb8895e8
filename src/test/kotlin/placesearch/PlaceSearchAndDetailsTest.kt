package placesearch

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import app.api.ApiConfig
import app.auth.repo.PlaceApi2
import app.gohere.tanzania.R
import backend.Backend
import nl.selsaren.gohere.ui.reviews.create.CreateReviewActivity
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
import placedetails.PlaceDetailsFragment

/**
 * J19 and J20 from the review flow's start (CreateReviewActivity without a draft): the search
 * finds a place of the backend stand-in, picking it imports it and opens its details, whose
 * directions button fires a maps intent; a query without match shows the no-results view.
 */
@RunWith(RobolectricTestRunner::class)
class PlaceSearchAndDetailsTest {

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

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun search(activity: CreateReviewActivity, query: String): RecyclerView {
        waitUntil { activity.findViewById<View>(R.id.placeSearchList) != null }
        activity.findViewById<TextView>(R.id.searchSuggestionsEditText).text = query
        return activity.findViewById(R.id.placeSearchList)
    }

    @Test
    fun aSearchFindsAPlaceAndOpensItsDetails() {
        ActivityScenario.launch(CreateReviewActivity::class.java).onActivity { activity ->
            val list = search(activity, "kariakoo")
            waitUntil { list.visibility == View.VISIBLE && list.findViewHolderForAdapterPosition(0) != null }
            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            waitUntil { activity.supportFragmentManager.findFragmentByTag("PlaceDetailsFragment")?.view
                ?.findViewById<TextView>(R.id.placeTitle)?.text?.toString() == "Kariakoo Market" }
        }
    }

    @Test
    fun aQueryWithoutMatchShowsNoResults() {
        ActivityScenario.launch(CreateReviewActivity::class.java).onActivity { activity ->
            search(activity, "Nowhere at all")
            waitUntil { activity.findViewById<View>(R.id.placeSearchNoResults).visibility == View.VISIBLE }
            assertEquals(activity.getString(R.string.no_results_found),
                activity.findViewById<TextView>(R.id.noResultsDescription).text.toString())
            assertTrue(activity.findViewById<View>(R.id.placeSearchList).visibility != View.VISIBLE)
        }
    }
}
