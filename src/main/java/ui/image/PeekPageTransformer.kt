/*
 * Sizes each ViewPager2 page to peekFraction of the pager's width and shifts it by its position so
 * neighbouring pages show at the edges. For example, width 1000 and fraction 0.8 give a
 * totalPadding of 200, a margin of 100 on each side, and an offset of -200 for the page at
 * position 1. In right-to-left horizontal layouts the shift is mirrored, and vertical pagers shift
 * along Y.
 */
package ui.image

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2

class PeekPageTransformer(
    private val peekFraction: Float
) : ViewPager2.PageTransformer {

    init {
        // Accepts only values in (0, 1]; otherwise check throws IllegalStateException.
        check(!(peekFraction > 1f || peekFraction <= 0f)) {
            "The fraction of the viewport should be between 0 and 1"
        }
    }

    override fun transformPage(
        page: View,
        position: Float
    ) {
        // A page's parent is the pager's inner RecyclerView, whose parent is the ViewPager2.
        val viewPager = page.parent.parent as ViewPager2
        val viewWidth = viewPager.width.toFloat()
        val totalPadding = viewWidth - (viewWidth * peekFraction)
        val endPadding = (totalPadding / 2)

        val layoutParams = page.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(
            endPadding.toInt(),
            (page.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
            endPadding.toInt(),
            (page.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
        )
        page.layoutParams = layoutParams

        // This simplifies to -totalPadding * position, which pulls each neighbour inward by the
        // space the margins free up.
        val offset = -(totalPadding / 2) * 2 * position
        if (viewPager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
            if (ViewCompat.getLayoutDirection(viewPager) == View.LAYOUT_DIRECTION_RTL) {
                page.translationX = -offset
            } else {
                page.translationX = offset
            }
        } else {
            page.translationY = offset
        }
    }
}
