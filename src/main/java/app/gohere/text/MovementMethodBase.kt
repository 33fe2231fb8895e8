/*
 * Sends a tap on a clickable span of a TextView to onClickSpan, which subclasses can override to
 * handle links themselves; getInstance hands out one shared instance.
 */
package app.gohere.text

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Link movement that hands a tapped span to [onClickSpan]; by default the span handles the click
 * itself (a URLSpan opens its address).
 */
open class MovementMethodBase : LinkMovementMethod() {

    open fun onClickSpan(widget: TextView?, span: ClickableSpan?) {
        widget?.let { span?.onClick(it) }
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // Turns the touch point into layout coordinates by subtracting padding and adding
            // scroll, so a tap at x 120 with 16 px left padding and no scroll lands at 104.
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val layout = widget.layout ?: return super.onTouchEvent(widget, buffer, event)
            val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
            // A zero-length range returns the spans that cover that character; when several
            // overlap, only the first one found is clicked.
            val span = buffer.getSpans(offset, offset, ClickableSpan::class.java).firstOrNull()
            if (span != null) {
                onClickSpan(widget, span)
                return true
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }

    companion object {
        private val shared by lazy { MovementMethodBase() }

        fun getInstance(): MovementMethodBase = shared
    }
}
