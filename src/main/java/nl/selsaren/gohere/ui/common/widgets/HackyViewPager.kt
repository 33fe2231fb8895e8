package nl.selsaren.gohere.ui.common.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * View pager that ignores an [IllegalArgumentException] thrown while intercepting touch events.
 */
class HackyViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    /**
     * Swallowing the exception means the touch is treated as not intercepted, leaving it to
     * children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (ex: IllegalArgumentException) {
            false
        }
    }

}
