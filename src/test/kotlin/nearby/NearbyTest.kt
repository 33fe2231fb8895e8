/*
 * Drives Home's nearby tab under Robolectric with a Backend, a shadowed geocoder and a faked
 * last-known GPS fix. setUp runs sync, replaces the Geocoder binding, signs Ada up and in, imports
 * one place and reviews it along with place-2, then places the device near the museum. Each test
 * starts Home and waits on the PlainMap, which stands in for the Google map. After that a test
 * checks markers, the place card, filters, the promoted carousel, the list view, or the
 * location-denied button. Nested fragments are found by a depth-first search through child
 * fragment managers.
 */
package nearby

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.google.android.material.bottomsheet.BottomSheetBehavior
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import app.auth.repo.Cancellable
import app.auth.repo.PlaceApi2
import android.location.Address
import app.bucketlist.ListsTestSupport
import app.bucketlist.ListsTestSupport.screenBox
import app.bucketlist.ListsTestSupport.texts
import app.bucketlist.ListsTestSupport.waitUntil
import java.util.Locale
import java.util.concurrent.TimeUnit
import android.location.Geocoder
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.koin.androidx.viewmodel.ext.android.getViewModel
import filter.FilterItemAdapter
import ui.filter.FilterItem
import app.gohere.tanzania.R
import backend.Backend
import com.google.android.gms.common.GoogleApiAvailability
import filter.FilterDialogFragment
import maps.bounds.PlainMap
import maps.bounds.PlainMapFragment
import nearby.map.NearbyMapFragment
import nl.selsaren.gohere.network.PlaceApi
import nl.selsaren.gohere.network.ReviewApi
import nl.selsaren.gohere.ui.common.widgets.MapListToggle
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper
import request.ImportPlaceRequest
import request.NewReviewBody
import retrofit2.Retrofit

/** The host reports Play services as available; the Google map itself still can't start here. */
@Implements(GoogleApiAvailability::class)
class AvailablePlayServices {
    /**
     * Returns 0, ConnectionResult.SUCCESS, for any context.
     */
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = 0
}

/**
 * The nearby tab from the app's Home screen against the backend stand-in: a signed-in user near the
 * National Museum in Dar es Salaam, who reviewed it and Kariakoo Market, 1.7 km apart.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AvailablePlayServices::class])
class NearbyTest {

    private lateinit var backend: Backend
    /**
     * The application context, used for permission grants and the location and geocoder shadows.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        backend = ListsTestSupport.startBackend()
        val koin = GlobalContext.get()
        // Blocks until sync completes, before any binding is replaced or any user exists.
        koin.get<Cancellable>().sync().blockingAwait()
        // The platform geocoder answers nothing here: this one names the city the device is in.
        loadKoinModules(module {
            // A factory gives a fresh Geocoder to every caller, each with the canned Dar es Salaam
            // address set on its shadow.
            factory {
                Geocoder(app).also {
                    shadowOf(it).setFromLocation(listOf(Address(Locale.US).apply {
                        locality = "Dar es Salaam"
                        countryName = "Tanzania"
                        countryCode = "TZ"
                    }))
                }
            }
        })
        val auth = koin.get<PlaceApi2>()
        auth.signUpWithEmail("ada@example.org", "Ada", "Lovelace", "engine42").blockingAwait()
        auth.login("ada@example.org", "engine42").blockingGet()
        val reviews = koin.get<Retrofit>().create(ReviewApi::class.java)
        // The imported place's backend id is Kariakoo's; place-2 is the National Museum, as the
        // marker test shows.
        val kariakoo = koin.get<Retrofit>().create(PlaceApi::class.java).importPlace(ImportPlaceRequest("ext-1")).blockingGet().id
        // Both places get a 4-star review, and the tests expect exactly these two as markers or
        // list rows.
        for (placeId in listOf("place-2", kariakoo)) {
            reviews.addReview(NewReviewBody(emptySet(), placeId, null, 4, "Worth a visit")).blockingGet()
        }
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = -6.8150
            longitude = 39.2810
            // Stamping the fix with the current time keeps it from looking stale.
            time = System.currentTimeMillis()
        }
        // Every test starts with this fix unless it sets another one, as the carousel test does.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
    }

    @After
    fun tearDown() {
        stopKoin()
        ListsTestSupport.stopBackend(backend)
    }

    private inline fun <reified T : Fragment> FragmentActivity.find(): T? =
        search(supportFragmentManager.fragments, T::class.java)

    /**
     * Checks each fragment before its children and returns the first match in order, or null when
     * nothing in the tree matches.
     */
    private fun <T : Fragment> search(fragments: List<Fragment>, type: Class<T>): T? = fragments.firstNotNullOfOrNull {
        if (type.isInstance(it)) type.cast(it) else search(it.childFragmentManager.fragments, type)
    }

    /**
     * setup() takes the activity through create, start, resume and becoming visible.
     */
    private fun startHome(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    private fun plainMap(home: HomeActivity): PlainMap {
        // Waits for both the fragment and its map, since the map is set some time after the
        // fragment is attached.
        waitUntil { home.find<PlainMapFragment>()?.map != null }
        return home.find<PlainMapFragment>()!!.map!!
    }

    /**
     * A set, so order is ignored and equal titles count once.
     */
    private fun markerTitles(map: PlainMap) = map.markers.map { it.title }.toSet()

    /**
     * A common phone screen: on the host's default 320dp-wide one, making room for the 160dp card moves
     * the camera half the visible diagonal south of the tapped place, out of view, so the card closes.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun aMarkerTapShowsItsPlaceCard() {
        // Granted before Home starts, so the first location check already passes.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        val home = startHome()
        val map = plainMap(home)
        // The card shows only while the bottom sheet is hidden: frames (the clock) let it settle first.
        val sheet = BottomSheetBehavior.from(home.findViewById<View>(R.id.bottom_sheet))
        // Each poll advances the main looper's clock by 100 ms, which lets the sheet's animation
        // and the marker loading finish.
        waitUntil { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); markerTitles(map).size == 2 && sheet.state == BottomSheetBehavior.STATE_HIDDEN }

        map.markers.first { it.title == "place-2" }.view.performClick()
        val card = home.find<NearbyMapFragment>()!!.requireView().findViewById<ViewGroup>(R.id.place_card)
        // Reads the card on each call, giving null until its name view exists.
        val name = { card.findViewById<TextView?>(R.id.place_name)?.text?.toString() }
        waitUntil { name() == "National Museum" }
        // Lets 200 ms of real time and the queued main-thread work pass, then asserts again, so a
        // card that closes after opening fails the test.
        Thread.sleep(200); ShadowLooper.idleMainLooper()
        assertEquals("National Museum", name())
    }

    @Test
    fun aCategoryFilterNarrowsThePlaces() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        val home = startHome()
        val map = plainMap(home)
        waitUntil { markerTitles(map).size == 2 }

        // Opens the filter dialog, waits until its list holds more than five items, and clicks the
        // row of the given category id; returns the dialog's root view.
        fun openFilterAndTick(category: Int): View {
            home.findViewById<View>(R.id.filter_button).performClick()
            waitUntil { (home.find<FilterDialogFragment>()?.view?.findViewById<RecyclerView>(R.id.filter_list)?.adapter?.itemCount ?: 0) > 5 }
            val dialog = home.find<FilterDialogFragment>()!!.requireView()
            val list = dialog.findViewById<RecyclerView>(R.id.filter_list)
            // A 1080x5000 layout lays out every row, so the view holder for any position can be
            // found.
            list.measure(0, 0); list.layout(0, 0, 1080, 5000)
            assertTrue(list.texts().containsAll(listOf("Restaurant", "Hotel", "Nature", "Beach", "Museum")))
            // The row is found by category id in the adapter's current list, not by its position
            // on screen.
            val row = (list.adapter as FilterItemAdapter).currentList.indexOfFirst { (it as? FilterItem.CategoryFilterWithState)?.category?.id == category }
            list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
            // Runs the click's queued main-thread work before the caller submits.
            ShadowLooper.idleMainLooper()
            return dialog
        }
        // Ticking category id 5 and submitting through the button leaves only place-2 on the map.
        openFilterAndTick(5).findViewById<View>(R.id.submit_button).performClick()
        waitUntil { markerTitles(map) == setOf("place-2") }

        // The toolbar's save item applies the filters as well: restaurants are back beside the museum.
        openFilterAndTick(1).findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.save_filters, 0)
        waitUntil { markerTitles(map).size == 2 }
    }

    /** Mbudya Island, a promoted beach 8 km from the device, shows in the carousel as Home opens. */
    @Test
    fun aPromotedPlaceNearShowsInTheCarousel() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        // Replaces setUp's fix with one further north, at -6.74, 39.27, before Home reads it.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = -6.74; longitude = 39.27; time = System.currentTimeMillis() })
        val home = startHome()
        plainMap(home)
        // ViewPager2's first child is its internal RecyclerView, whose children are the pages
        // currently laid out.
        val pages = home.findViewById<ViewPager2>(R.id.viewpager).getChildAt(0) as RecyclerView
        // Exactly one page, so no other place has been added to the carousel.
        waitUntil("the promoted place") { pages.childCount == 1 && pages.getChildAt(0).findViewById<TextView>(R.id.name).text.toString() == "Mbudya Island" }
    }

    /** At phone size (1080x1920 px) the list's first row reads in full below the header and the map/list toggle. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theListShowsTheSamePlaces() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        val home = startHome()
        val map = plainMap(home)
        waitUntil { markerTitles(map).size == 2 }

        home.findViewById<MapListToggle>(R.id.nearby_maplist_toggle).performClick()
        // The adapter can hold two items before any row is attached, hence the separate wait
        // below.
        waitUntil { home.findViewById<RecyclerView?>(R.id.nearbyListRecyclerView)?.adapter?.itemCount == 2 }
        val list = home.findViewById<RecyclerView>(R.id.nearbyListRecyclerView)
        // Advances the clock 100 ms per poll until both rows are attached.
        waitUntil { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); list.childCount == 2 }
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.place_name).text.toString() }
        assertEquals(setOf("National Museum", "Kariakoo Market"), names.toSet())
        // Gives the bottom edge of the view's box on screen.
        val bottom = { id: Int -> home.findViewById<View>(id).screenBox().bottom }
        val firstRow = list.findViewHolderForAdapterPosition(0)!!.itemView.screenBox().top
        // The first row's top must not be above the bottom of either the header or the toggle.
        assertTrue("first row at $firstRow", firstRow >= bottom(R.id.nearby_header) && firstRow >= bottom(R.id.nearby_maplist_toggle))
    }

    @Test
    fun deniedLocationPermissionShowsTheButtonThatAsksAgain() {
        // No permission is granted here, so Home asks for location when it starts.
        val home = startHome()
        plainMap(home)
        val request = checkNotNull(shadowOf(home).lastRequestedPermission)
        // With rationale set to true the denial counts as one that can be asked again, not as a
        // permanent refusal.
        shadowOf(home.packageManager).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true)
        // Every requested permission is answered with -1, PERMISSION_DENIED.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { -1 })
        ShadowLooper.idleMainLooper()

        val button = home.find<NearbyMapFragment>()!!.requireView().findViewById<View>(R.id.locationUnavailableButton)
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        ShadowLooper.idleMainLooper()
        val again = checkNotNull(shadowOf(home).lastRequestedPermission)
        // A new request object that includes fine location shows that the button actually asked
        // again.
        assertTrue(again !== request && ACCESS_FINE_LOCATION in again.requestedPermissions)
    }
}
