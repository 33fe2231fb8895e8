/*
 * Checks that a see-more text view capped at two lines, in a 300-pixel-wide parent, cuts a long
 * text that is set after a first layout and ends it with the see-more string. layOut measures the
 * parent at an exact width of 300 with unbounded height, places it, and then runs the pending
 * main-looper tasks so that any posted work finishes before the assertion.
 */
package nl.selsaren.gohere.ui.common.widgets

import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import app.gohere.tanzania.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** A long text set on a post's text view that is already laid out is cut to its lines and ends in the see-more link. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SeeMoreTextViewTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun aLongTextOnALaidOutViewGetsTheSeeMoreLink() {
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)
        val text = SeeMoreTextView(context).apply { maxLines = 2 }
        val parent = FrameLayout(context).apply { addView(text, ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT)) }
        fun layOut() {
            parent.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            parent.layout(0, 0, 300, parent.measuredHeight)
            ShadowLooper.idleMainLooper()
        }
        // A short text laid out first means the view is already laid out when the long text
        // arrives, which is the case under test.
        text.text = "Short"
        layOut()

        // Ten repeats of the sentence run well past two lines at 300 pixels wide.
        text.text = "A long caption under the photo. ".repeat(10)
        layOut()
        // The text is passed as the failure message, so a wrong ending shows what the view
        // produced.
        assertTrue(text.text.toString(), text.text.endsWith(context.getString(R.string.see_more)))
    }
}
