/*
 * Checks the full-screen image gallery against a backend started per test. setUp signs in, uploads
 * two generated JPEGs through ReviewApi, and writes a review of place-1 that references them,
 * keeping their media paths. One test starts the gallery directly at the second picture. The other
 * opens place-1's details on Home and taps the review's second photo. Both build
 * ImageGalleryActivity from the intent that was started, then check the page, the indicator and
 * that both pictures load.
 */
package app.gallery

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.auth.repo.PlaceRepository
import app.bucketlist.ListsTestSupport
import app.bucketlist.ListsTestSupport.rows
import app.bucketlist.ListsTestSupport.waitUntil
import app.gohere.tanzania.R
import backend.Backend
import nl.selsaren.gohere.network.ReviewApi
import nl.selsaren.gohere.ui.common.gallery.ImageGalleryActivity
import nl.selsaren.gohere.ui.home.HomeActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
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
import placedetails.PlaceDetailsFragment
import request.NewReviewBody
import retrofit2.Retrofit
import java.io.ByteArrayOutputStream

/** The full-screen gallery opens at the tapped photo and shows the pictures the server serves. */
@RunWith(RobolectricTestRunner::class)
class ImageGalleryTest {

    private lateinit var backend: Backend
    /**
     * Server paths of the two uploaded images, in upload order.
     */
    private lateinit var paths: List<String>

    /** Ada's review of place-1 with two uploaded photos; [paths] are their server media paths. */
    @Before
    fun setUp() {
        backend = ListsTestSupport.startBackend()
        ListsTestSupport.signIn("ada@example.org")
        // A blank 300 by 200 bitmap encoded as JPEG at quality 90 gives real image bytes to
        // upload.
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        val api = GlobalContext.get().get<Retrofit>().create(ReviewApi::class.java)
        // Two multipart parts under the image field, named 1.jpg and 2.jpg, sent in one request.
        // The response's images carry the ids and urls used below.
        val images = api.addImages((1..2).map { MultipartBody.Part.createFormData("image", "$it.jpg", jpeg.toRequestBody("image/jpeg".toMediaType())) }).blockingGet().images
        // The review links the uploads by id, which is what makes them appear as its photos.
        api.addReview(NewReviewBody(emptySet(), "place-1", images.map { it.id }.toSet(), 5, "Two photos")).blockingGet()
        paths = images.map { it.url }
    }

    @After
    fun tearDown() {
        stopKoin()
        ListsTestSupport.stopBackend(backend)
    }

    /** Waits until both gallery pages show their pictures. */
    private fun assertPicturesShown(gallery: Activity) {
        val pager = gallery.findViewById<ViewPager>(R.id.picture_pager)
        // Two children means both pages were created; a non-null drawable on each means its
        // picture finished loading.
        waitUntil("the pictures") { pager.childCount == 2 && (0..1).all { (pager.getChildAt(it) as ImageView).drawable != null } }
    }

    @Test
    fun galleryOpensAtTheTappedImage() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Index 1 asks for the second picture. Urls are built from the backend's base url,
        // media/original/ and each path.
        ImageGalleryActivity.startWithStrings(host, paths.map { "${backend.baseUrl}media/original/$it" }, 1)

        val gallery = Robolectric.buildActivity(ImageGalleryActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        assertEquals(1, gallery.findViewById<ViewPager>(R.id.picture_pager).currentItem)
        // The indicator counts from 1, so index 1 of two pictures shows 2 / 2.
        assertEquals("2 / 2", gallery.findViewById<TextView>(R.id.indicator).text.toString())
        assertPicturesShown(gallery)
    }

    @Test
    fun reviewPhotoTappedInPlaceDetailsShowsInTheGallery() {
        val place = GlobalContext.get().get<PlaceRepository>().getPlace("place-1").blockingGet()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.showPlaceDetail(place)
        var review: View? = null
        waitUntil("the review") {
            val list = home.supportFragmentManager.fragments.filterIsInstance<PlaceDetailsFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.itemList)
            // Review rows can take a while to appear, so the lookup runs inside the wait and keeps
            // the row it finds.
            review = list?.rows(8000)?.firstOrNull { it.findViewById<TextView>(R.id.reviewContent)?.text.toString() == "Two photos" }
            review != null
        }
        // image2 is the review's second photo, so the gallery must open on the last page.
        review!!.findViewById<View>(R.id.image2).performClick()

        val gallery = Robolectric.buildActivity(ImageGalleryActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertEquals("2 / 2", gallery.findViewById<TextView>(R.id.indicator).text.toString())
        assertPicturesShown(gallery)
    }
}
