/*
 * Drives place search and place details through real screens under Robolectric. Each test starts a
 * backend in setUp and stops it, with Koin, in tearDown. The search tests type a query into the
 * search field, then poll the result list until rows or the no-results view appear. The Home tests
 * first run the app's sync, set a last known GPS fix and grant location permissions before
 * building HomeActivity. The helpers find a fragment by type through nested child managers, and
 * flatten the TextViews of each shown RecyclerView row into strings, so rows are matched by text
 * rather than position.
 */
package placesearch

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.auth.repo.Cancellable
import app.bucketlist.ListsTestSupport
import app.bucketlist.ListsTestSupport.waitUntil
import app.bucketlist4.SavePlaceToBucketListDialog
import app.gohere.tanzania.R
import app.local.AppConfigPreferences
import backend.Backend
import nearby.AvailablePlayServices
import nl.selsaren.gohere.network.ReviewApi
import nl.selsaren.gohere.ui.common.widgets.MapListToggle
import nl.selsaren.gohere.ui.common.widgets.RatingView
import nl.selsaren.gohere.ui.home.HomeActivity
import nl.selsaren.gohere.ui.reviews.create.CreateReviewActivity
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
import org.robolectric.annotation.Config
import placedetails.PlaceDetailsFragment
import request.NewReviewBody
import retrofit2.Retrofit

/**
 * Place search from the review flow's start (CreateReviewActivity without a draft) and from Home's
 * nearby header, place details from Home's nearby list, against the backend stand-in: a search finds a place and
 * opens its details; a query without match shows the no-results view.
 */
@RunWith(RobolectricTestRunner::class)
class PlaceSearchAndDetailsTest {

    /**
     * Created fresh for every test in setUp and handed back to stopBackend in tearDown.
     */
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = ListsTestSupport.startBackend()
        ListsTestSupport.signIn("ada@example.org")
    }

    @After
    fun tearDown() {
        // stopKoin clears the global Koin context that the tests read through GlobalContext.get(),
        // so the next test starts without this one's objects.
        stopKoin()
        ListsTestSupport.stopBackend(backend)
    }

    /**
     * Waits for the list to exist, because the search screen may attach after the activity starts,
     * then sets the query. The returned list is not filled yet, so callers wait for its rows or
     * for the no-results view.
     */
    private fun search(activity: CreateReviewActivity, query: String): RecyclerView {
        waitUntil { activity.findViewById<View>(R.id.placeSearchList) != null }
        activity.findViewById<TextView>(R.id.searchSuggestionsEditText).text = query
        return activity.findViewById(R.id.placeSearchList)
    }

    @Test
    fun aSearchFindsAPlaceAndOpensItsDetails() {
        ActivityScenario.launch(CreateReviewActivity::class.java).onActivity { activity ->
            val list = search(activity, "kariakoo")
            // Being visible alone is not enough: row 0 has a view holder only once the adapter has
            // results and the list has laid them out.
            waitUntil { list.visibility == View.VISIBLE && list.findViewHolderForAdapterPosition(0) != null }
            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            // The details screen is found by its tag on the activity's own manager. The wait ends
            // only when its title shows the picked place.
            waitUntil { activity.supportFragmentManager.findFragmentByTag("PlaceDetailsFragment")?.view
                ?.findViewById<TextView>(R.id.placeTitle)?.text?.toString() == "Kariakoo Market" }
        }
    }

    /**
     * Depth-first search: a fragment of the given type is returned, else its child fragments are
     * searched. This finds fragments nested inside others, such as details shown within Home. It
     * returns null when nothing matches.
     */
    private fun <T : Fragment> find(activity: FragmentActivity, type: Class<T>): T? {
        fun search(fragments: List<Fragment>): T? = fragments.firstNotNullOfOrNull {
            if (type.isInstance(it)) type.cast(it) else search(it.childFragmentManager.fragments)
        }
        return search(activity.supportFragmentManager.fragments)
    }

    /** Home (after the app's bootstrap) for a signed-in user in Dar es Salaam. */
    private fun startHome(): HomeActivity {
        // Runs the app's sync and blocks until the Completable finishes, so Home starts after that
        // work is done.
        GlobalContext.get().get<Cancellable>().sync().blockingAwait()
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The fix is stamped with the current time. Permissions are granted before Home is built,
        // so the fix can be read from its first start.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(GPS_PROVIDER,
            Location(GPS_PROVIDER).apply { latitude = -6.8150; longitude = 39.2810; time = System.currentTimeMillis() })
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist on return.
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    /**
     * Measures and lays out the list at 1080 by 1920 first, since without a layout pass the
     * RecyclerView has no child rows. It then returns, per attached row, every TextView's text in
     * depth-first order. Rows beyond the laid-out area are not included.
     */
    private fun RecyclerView.rowTexts(): List<List<String>> {
        measure(0, 0); layout(0, 0, 1080, 1920)
        fun texts(v: View): List<String> =
            if (v is TextView) listOf(v.text.toString()) else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()
        return (0 until childCount).map { texts(getChildAt(it)) }
    }

    /**
     * From Home's nearby header: the query typed there finds the place; once picked, it is a
     * recent search that an empty query shows again.
     */
    @Test
    @Config(shadows = [AvailablePlayServices::class])
    fun nearbySearchFindsAPlaceAndKeepsItAsRecentSearch() {
        val home = startHome()
        waitUntil { home.findViewById<View?>(R.id.search_button) != null }
        home.findViewById<View>(R.id.search_button).performClick()
        waitUntil { home.findViewById<View?>(R.id.placeSearchList) != null }
        val field = home.findViewById<TextView>(R.id.search_suggestions_edit_text)
        field.text = "kariakoo"
        val list = home.findViewById<RecyclerView>(R.id.placeSearchList)
        // Matching by text lets the place be found wherever it lands among the rows.
        waitUntil { list.visibility == View.VISIBLE && list.rowTexts().any { "Kariakoo Market" in it } }
        // The row is found again by index after a fresh layout. Idling the main looper lets the
        // pick be handled before the query is cleared.
        list.getChildAt(list.rowTexts().indexOfFirst { "Kariakoo Market" in it }).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // With an empty query the list must show the history header together with the place picked
        // above.
        field.text = ""
        val history = home.getString(R.string.search_history)
        waitUntil { list.rowTexts().flatten().let { it.contains(history) && it.contains("Kariakoo Market") } }
    }

    /**
     * From Home's nearby list: a reviewed place of the stand-in shows its data, and each action
     * fires its intent or opens its screen.
     */
    @Test
    @Config(shadows = [AvailablePlayServices::class])
    fun detailsShowThePlaceAndEachActionFires() {
        // The review is posted through the API before Home starts. The details then carry the
        // rating of 4 and the text "Worth a visit" checked below.
        val koin = GlobalContext.get()
        koin.get<Retrofit>().create(ReviewApi::class.java)
            .addReview(NewReviewBody(emptySet(), "place-2", null, 4, "Worth a visit")).blockingGet()
        val home = startHome()
        koin.get<AppConfigPreferences>().uberClientId = "uber-client"

        waitUntil { home.findViewById<View?>(R.id.nearby_maplist_toggle) != null }
        // The toggle switches the nearby area to its list. The wait ends once the list's adapter
        // has at least one item.
        home.findViewById<MapListToggle>(R.id.nearby_maplist_toggle).performClick()
        waitUntil { (home.findViewById<RecyclerView?>(R.id.nearbyListRecyclerView)?.adapter?.itemCount ?: 0) > 0 }
        val list = home.findViewById<RecyclerView>(R.id.nearbyListRecyclerView)
        // Laid out by hand so that child views exist for the lookup by place name.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.place_name).text.toString() == "National Museum" }.performClick()

        // Looked up anew on each call, since it is null until the details fragment has attached
        // and made its view.
        fun details() = find(home, PlaceDetailsFragment::class.java)?.view
        waitUntil { details()?.findViewById<TextView>(R.id.placeTitle)?.text?.toString() == "National Museum" }
        val view = details()!!
        assertEquals("Shabaan Robert St", view.findViewById<TextView>(R.id.addressText).text.toString())
        assertEquals(4, view.findViewById<RatingView>(R.id.placeRating).ratingValue)
        waitUntil { view.findViewById<RecyclerView>(R.id.itemList).rowTexts().flatten().contains("Worth a visit") }
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.placeOpeningsToggle).visibility)

        // Clicks the action and idles the main looper so the click's work runs. It returns the
        // next started activity's intent; checkNotNull fails the test when the action started
        // nothing. Each call takes one intent off the shadow's queue, so the checks below do not
        // see each other's intents.
        fun fire(id: Int): Intent {
            view.findViewById<View>(id).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return checkNotNull(shadowOf(home).nextStartedActivity)
        }
        assertEquals("geo", fire(R.id.directionButton).data?.scheme)
        fire(R.id.callButton).let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel", it.data?.scheme) }
        assertEquals("https://example.org/place-2", fire(R.id.websiteButton).data.toString())
        assertEquals("m.uber.com", fire(R.id.uberButton).data?.host)

        // The bookmark opens the save-to-list dialog, which the nested fragment search finds
        // wherever it is hosted.
        view.findViewById<View>(R.id.bookmarkButton).performClick()
        waitUntil { find(home, SavePlaceToBucketListDialog::class.java) != null }

        // Star 4 is looked up inside the rating bar and may appear only after the bar is filled.
        // Tapping it must start CreateReviewActivity, checked by class name.
        waitUntil { view.findViewById<View>(R.id.ratingBar).findViewById<View>(R.id.star4) != null }
        view.findViewById<View>(R.id.ratingBar).findViewById<View>(R.id.star4).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(CreateReviewActivity::class.java.name, shadowOf(home).nextStartedActivity?.component?.className)
    }

    @Test
    fun aQueryWithoutMatchShowsNoResults() {
        ActivityScenario.launch(CreateReviewActivity::class.java).onActivity { activity ->
            search(activity, "Nowhere at all")
            waitUntil { activity.findViewById<View>(R.id.placeSearchNoResults).visibility == View.VISIBLE }
            assertEquals(activity.getString(R.string.no_results_found),
                activity.findViewById<TextView>(R.id.noResultsDescription).text.toString())
            // Any state but VISIBLE passes, so hidden and gone both count as no list shown.
            assertTrue(activity.findViewById<View>(R.id.placeSearchList).visibility != View.VISIBLE)
        }
    }
}
