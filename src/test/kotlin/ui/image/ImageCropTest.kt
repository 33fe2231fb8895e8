/*
 * Exercises the crop flow from a plain host Activity. A 400x300 JPEG is written to the cache and
 * handed to ImageCropHelper.cropToShape. The Intent it starts is taken from the host's shadow and
 * used to build ImageCropResizeActivity. Clicking done or back, then idling the main looper,
 * delivers any result to the onCropped callback, which by default writes to cropped.
 */
package ui.image

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import app.gohere.tanzania.R
import app.share.CacheFiles
import app.share.ImageCropHelper
import app.util.FileUris
import androidx.core.content.FileProvider
import nl.selsaren.gohere.ui.common.CropShape
import nl.selsaren.gohere.ui.common.ImageCropResizeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ImageCropTest {

    /**
     * JUnit creates a new instance for each test, so every test gets a new host and cropped starts
     * out null.
     */
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    private var cropped: Uri? = null

    @After
    fun tearDown() {
        stopKoin()
        // FileProvider keeps each authority's roots in a static cache; every test has its own cache folder.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    /** Starts a crop of a 400x300 picture as the photo pickers do, and opens the crop screen. */
    private fun openCropScreen(onCropped: (Uri) -> Unit = { cropped = it }): ImageCropResizeActivity {
        val source = checkNotNull(CacheFiles.createCacheFile(host, "picked.jpg"))
        source.outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The error callback rethrows, so any crop failure fails the test instead of being
        // swallowed.
        ImageCropHelper.cropToShape(host, FileUris.getUri(source, host), CropShape.Circle, onCropped, { throw it })
        // Robolectric only records started activities, so the screen is built by hand from the
        // recorded Intent.
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(ImageCropResizeActivity::class.java, intent).setup().get()
    }

    @Test
    fun doneSavesTheCentredSquareAtTheSizeTheCropScreenAsksFor() {
        val screen = openCropScreen()
        screen.findViewById<android.view.View>(R.id.done).performClick()
        ShadowLooper.idleMainLooper()

        val uri = checkNotNull(cropped)
        val bitmap = host.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
        // The largest centred square of the 400x300 source is 300x300, yet the output is
        // 1280x1280. The size therefore comes from the crop screen, not the source.
        assertEquals(1280, bitmap.width)
        assertEquals(1280, bitmap.height)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun backReturnsNothingAndTheNextCropReachesOnlyItsCaller() {
        val screen = openCropScreen()
        screen.findViewById<android.view.View>(R.id.back).performClick()
        ShadowLooper.idleMainLooper()

        // Back only finishes the screen and never calls onCropped.
        assertNull(cropped)
        assertTrue(screen.isFinishing)

        // The next crop reaches only its own caller, not the one whose crop was cancelled.
        var next: Uri? = null
        // The second crop has its own callback. cropped staying null afterwards shows the result
        // did not reach the cancelled first caller.
        openCropScreen { next = it }.findViewById<android.view.View>(R.id.done).performClick()
        ShadowLooper.idleMainLooper()
        assertNotNull(next)
        assertNull(cropped)
    }
}
