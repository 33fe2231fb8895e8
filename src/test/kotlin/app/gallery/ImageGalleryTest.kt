package app.gallery

import android.app.Activity
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.gohere.tanzania.R
import nl.selsaren.gohere.ui.common.gallery.ImageGalleryActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImageGalleryTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun galleryOpensAtTheTappedImage() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ImageGalleryActivity.startWithStrings(host, listOf("https://a.example/1.jpg", "https://a.example/2.jpg", "https://a.example/3.jpg"), 2)

        val gallery = Robolectric.buildActivity(ImageGalleryActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        assertEquals(2, gallery.findViewById<ViewPager>(R.id.picture_pager).currentItem)
        assertEquals("3 / 3", gallery.findViewById<TextView>(R.id.indicator).text.toString())
    }
}
