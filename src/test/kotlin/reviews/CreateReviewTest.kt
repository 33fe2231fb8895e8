/*
 * Drives the whole review flow on CreateReviewActivity: search a place, tap four stars on its
 * details to open the form, write text, add two photos through the gallery and crop screens, and
 * submit. Then it opens the place on Home, checks the review's image grid, edits the review from
 * Home and submits again. writeReview builds the form from an intent, lets a caller fill it, and
 * waits for it to finish with RESULT_OK, returning the parsed draft. placeReviews reads what the
 * server holds. Every wait goes through waitFor, which idles the main looper, polls, and clears
 * the thread's interrupt flag between tries.
 */
package reviews

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.bucketlist.ListsTestSupport
import app.bucketlist.ListsTestSupport.rows
import app.gohere.content.Review
import app.gohere.tanzania.R
import app.review.create.CreateReviewContract
import backend.Backend
import nl.selsaren.gohere.ui.common.ImageCropResizeActivity
import nl.selsaren.gohere.ui.home.HomeActivity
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
import placedetails.PlaceDetailsFragment
import review.DraftReview
import review.DraftReviewItem
import app.mapper.ProfileMapper
import nl.selsaren.gohere.network.ReviewApi
import java.io.File

/**
 * The review flow's search finds a place, four stars on its details open the review form, a
 * text and two gallery photos are posted and the review shows in the place's reviews; editing it
 * from home changes its text.
 */
@RunWith(RobolectricTestRunner::class)
class CreateReviewTest {

    private lateinit var backend: Backend
    /**
     * Read on each use, so it is always the current test's application.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        backend = ListsTestSupport.startBackend()
        ListsTestSupport.signIn("ada@example.org")
    }

    @After
    fun tearDown() {
        stopKoin()
        ListsTestSupport.stopBackend(backend)
        // Empties FileProvider's static sCache map by reflection. The map outlives each test's
        // application, so entries cached in one test would otherwise carry into the next.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        // Clears any interrupt flag left on the test thread, so it does not reach the next test's
        // sleeps.
        Thread.interrupted()
    }

    @Test
    fun reviewWithTwoPhotosIsPostedThenEdited() {
        val draft = writeReview(Intent(app, CreateReviewActivity::class.java)) { form ->
            waitFor { form.findViewById<TextView>(R.id.headline)?.takeIf { "Ada" in it.text } }
            form.findViewById<TextView>(R.id.searchSuggestionsEditText).text = "kariakoo"
            val results = form.findViewById<RecyclerView>(R.id.placeSearchList)
            // The wait also requires the results list to be shown. Its first row is the place
            // found for the query.
            waitFor { results.takeIf { it.isShown }?.rows(8000)?.firstOrNull() }.performClick()
            // The details list's first row holds the rating bar. Tapping its fourth star opens the
            // form for that place with a rating of 4.
            waitFor { detailsList(form)?.rows(8000)?.firstOrNull()?.findViewById<View>(R.id.ratingBar) }
                .findViewById<View>(R.id.star4).performClick()
            // The form's heading naming the place marks that the form is ready to fill.
            waitFor { form.findViewById<TextView>(R.id.heading)?.takeIf { "Kariakoo Market" in it.text } }
            form.findViewById<EditText>(R.id.reviewContentEditText).setText("Spices and fabrics")
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            repeat(2) { addPhoto(form, it) }
        }
        // The draft names the place. The server must hold exactly one review for it, with rating
        // 4, the typed text and the same two images the draft lists.
        val posted = placeReviews(draft.placeId!!).single()
        assertEquals(listOf(4, 2), listOf(posted.rating, posted.images.size))
        assertEquals("Spices and fabrics", posted.text)
        assertEquals(posted.images, draft.images)

        // A new HomeActivity opens the posted place's details, where the review row must show with
        // its image grid visible.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.showPlaceDetail(posted.place)
        val row = waitFor { detailsList(home)?.rows(8000)?.firstOrNull { it.findViewById<TextView>(R.id.reviewContent)?.text.toString() == "Spices and fabrics" } }
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.imageGrid).visibility)

        // Only the text is changed in the edit, so the id and images must stay as they were
        // posted.
        home.onAction(DraftReviewItem.EditReview(posted))
        writeReview(nextStarted()) { form ->
            form.findViewById<EditText>(R.id.reviewContentEditText).setText("Spices, fabrics and fruit")
        }
        val edited = placeReviews(posted.place.id).single()
        assertEquals(listOf(posted.id, "Spices, fabrics and fruit"), listOf(edited.id, edited.text))
        assertEquals(posted.images, edited.images)
    }

    /** Opens the review form from [intent], lets [fill] fill it, submits; returns the screen's result. */
    private fun writeReview(intent: Intent, fill: (FragmentActivity) -> Unit): DraftReview {
        // Built from the given intent. A new review and an edit of an existing one both go through
        // this same path.
        val form = Robolectric.buildActivity(CreateReviewActivity::class.java, intent).setup().get()
        fill(form)
        // Waits until the submit button is enabled before tapping it, then waits for the form to
        // finish.
        waitFor { form.findViewById<View>(R.id.addReview).takeIf { it.isEnabled } }.performClick()
        waitFor { form.takeIf { it.isFinishing } }
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        // The result is parsed with the same contract the app uses; the !! fails the test if
        // parsing yields null.
        return CreateReviewContract().parseResult(shadowOf(form).resultCode, shadowOf(form).resultIntent)!!
    }

    /** The reviews the server holds for the place, as the app maps them. */
    private fun placeReviews(placeId: String): List<Review> = GlobalContext.get().get<ReviewApi>()
        .getReviews(20, 0, null, placeId, null).blockingGet().results.orEmpty().map { ProfileMapper.mapProfile(it) }

    private fun addPhoto(form: Activity, index: Int) {
        // Writes a 300 by 200 JPEG at quality 90 into the cache, to be returned as the picked
        // image. Each index gets its own file.
        val photo = File(app.cacheDir, "picked-$index.jpg")
        photo.outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val gallery = form.findViewById<RecyclerView>(R.id.gallery)
        // The last gallery row opens the photo source dialog. Its gallery button starts an
        // ACTION_PICK for a result.
        gallery.rows(8000).last().performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.galleryButton).performClick()
        val pick = shadowOf(form).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Feeds the file's Uri back as the pick result, which leads the form to start the crop
        // screen. That intent is built into a running ImageCropResizeActivity, and done is tapped.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(photo)))
        val crop = Robolectric.buildActivity(ImageCropResizeActivity::class.java, nextStarted()).setup().get()
        crop.findViewById<View>(R.id.done).performClick()
        // The gallery holds the added photos plus one trailing row. After photo 0 it has 2 items,
        // and after photo 1 it has 3.
        waitFor { gallery.adapter!!.itemCount.takeIf { it == index + 2 } }
    }

    /**
     * The last PlaceDetailsFragment on the activity's own manager, that is, the most recently
     * added one; null until it has a view.
     */
    private fun detailsList(activity: FragmentActivity): RecyclerView? =
        activity.supportFragmentManager.fragments.filterIsInstance<PlaceDetailsFragment>().lastOrNull()?.view?.findViewById(R.id.itemList)

    /**
     * Waits for the next activity started on the application, taking it off the queue.
     */
    private fun nextStarted(): Intent = waitFor { shadowOf(app).nextStartedActivity }

    /**
     * Each round idles the main looper, then returns the value as soon as it is non-null. Once 15
     * seconds have passed, check throws "timed out". With 20 ms sleeps that is at most about 750
     * rounds, plus the time each idle takes.
     */
    private fun <T : Any> waitFor(value: () -> T?): T {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            // RatingView's reset task cancels itself with interruption while it runs on the main thread.
            Thread.interrupted()
            Thread.sleep(20)
        }
    }
}
