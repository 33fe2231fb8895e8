/*
 * Signs in a user, posts two reviews through the test support, and opens home on the profile tab,
 * where the reviews fragment sits inside the own profile. Rows are found by the place name they
 * show. The test deletes one review through the options popup and a confirmation dialog, checks
 * the result both in the list and through the review API, then adds a third review through the API
 * and waits for it to be listed. Last, it picks edit on a row and builds the activity that this
 * starts.
 */
package profile

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.auth.repo.ReviewApi2
import app.bucketlist.ListsTestSupport
import app.bucketlist.ListsTestSupport.rows
import app.bucketlist.ListsTestSupport.texts
import app.gohere.tanzania.R
import backend.Backend
import nl.selsaren.gohere.network.ReviewApi
import nl.selsaren.gohere.ui.reviews.create.CreateReviewActivity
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import ownprofile.OwnProfileFragment
import profile.ProfileTestSupport.child
import retrofit2.Retrofit
import reviews.ReviewsFragment

/** The own reviews are paged into the profile; one is deleted after confirming; a new one shows; edit opens the review editor. */
@RunWith(RobolectricTestRunner::class)
class UserReviewsTest {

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

    @Test
    fun ownReviewsListed_oneDeletedAfterConfirming_editOpensTheEditor() {
        val ada = ProfileTestSupport.signedInAda()
        ProfileTestSupport.review("place-1", "Fine fish")
        ProfileTestSupport.review("place-2", "Loud")
        val home = ProfileTestSupport.homeOnProfileTab()

        // Looks the recycler up afresh on each call through the own profile's child fragments,
        // because the fragment or its view may not exist yet; null means it has not loaded.
        fun recycler() = home.child<OwnProfileFragment>()?.childFragmentManager?.fragments
            ?.filterIsInstance<ReviewsFragment>()?.firstOrNull()?.view?.findViewById<RecyclerView>(R.id.reviews_recyclerview)
        // Matches rows by the place name among their texts, not by the review text.
        fun row(place: String) = recycler()?.rows()?.firstOrNull { place in it.texts() }
        ListsTestSupport.waitUntil("two reviews") { row("Slipway Restaurant") != null && row("National Museum") != null }

        row("National Museum")!!.findViewById<View>(R.id.options).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The delete item is delivered through the shadow popup's click listener instead of a tap
        // on a shown menu.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.delete))
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        // The delete only goes ahead once the dialog's positive button is clicked.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        ListsTestSupport.waitUntil("one review left") { row("National Museum") == null && row("Slipway Restaurant") != null }
        // Reads the signed-in user's reviews from the backend so the deletion is known to be
        // stored, not just removed from the list; "Fine fish" is the review on place-1, whose row,
        // Slipway Restaurant, stays listed.
        val left = GlobalContext.get().get<Retrofit>().create(ReviewApi::class.java).getReviews(10, 0, ada, null, null).blockingGet()
        assertEquals(listOf("Fine fish"), left.results.map { it.text })

        // The review is added through the API and not the UI, so the list must pick it up by
        // itself.
        GlobalContext.get().get<ReviewApi2>().addReview(emptySet(), "place-3", null, 5, "Calm").blockingGet()
        ListsTestSupport.waitUntil("the new review listed") { row("Mbudya Island") != null }

        row("Slipway Restaurant")!!.findViewById<View>(R.id.options).performClick()
        val again = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(again).onMenuItemClickListener.onMenuItemClick(again.menu.findItem(R.id.edit))
        // Edit starts a separate activity, so its intent is read from the home activity's shadow.
        val started = shadowOf(home).nextStartedActivity
        assertEquals(CreateReviewActivity::class.java.name, started.component!!.className)
        // Building the editor from that intent checks that it sets up with the extras it was
        // given.
        Robolectric.buildActivity(CreateReviewActivity::class.java, started).setup()
    }
}
