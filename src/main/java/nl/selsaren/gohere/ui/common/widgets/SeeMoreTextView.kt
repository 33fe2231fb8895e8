/*
 * Shows text cut to a set number of lines, ending in an ellipsis and a tappable see-more link that
 * expands to the full text. setText keeps a trimmed copy and, once a layout exists, replaces what
 * is shown with a truncated copy plus the link. Tapping the link calls showFullText, which lifts
 * the line limit through the superclass so the stored limit still applies to the next setText.
 */
package nl.selsaren.gohere.ui.common.widgets

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import app.gohere.tanzania.R

class SeeMoreTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Trimmed copy of the last non-null text, used for both truncation and expansion.
     */
    private var fullText: CharSequence? = null
    /**
     * Requested line limit, kept apart from the superclass value, which showFullText raises to
     * Integer.MAX_VALUE.
     */
    private var maxLines = Integer.MAX_VALUE
    private inner class ExpandSpan : ClickableSpan() {
        override fun onClick(v: View) {
            showFullText()
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Keeps the link color but drops the underline.
            ds.isUnderlineText = false
        }
    }

    private val expandSpan: ExpandSpan = ExpandSpan()
    private val seeMoreSpan by lazy {
        val spannable = SpannableString(context.getString(R.string.see_more))
        spannable.setSpan(expandSpan, 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return@lazy spannable
    }

    private inner class RelayoutRunnable : Runnable {
        override fun run() {
            requestLayout()
        }
    }


    init {
        // Captures any limit the superclass set during construction, such as one from XML.
        maxLines = super.getMaxLines()
    }

    private fun showFullText() {
        super.setMaxLines(Integer.MAX_VALUE)
        super.setText(fullText, BufferType.NORMAL)
    }

    override fun setMaxLines(maxLines: Int) {
        this.maxLines = maxLines
        super.setMaxLines(maxLines)
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        // Restores the stored limit so new text is collapsed again even after an expansion.
        super.setMaxLines(maxLines)
        super.setText(text, type)
        if (text != null) {
            fullText = text.trim()
            // Truncate to maxLines and append the see-more link once the line count is known
            if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
                addOnLayoutChangeListener(object : OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View, left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {
                        // Removed first, so later layouts, including the one this text change
                        // triggers, do not truncate again.
                        view.removeOnLayoutChangeListener(this)
                        if (lineCount > maxLines) {
                            // Keeps text up to the end of the last allowed line, minus one and
                            // minus the link length, to leave room for the ellipsis and link: if
                            // that line ends at offset 200 and the link is 9 characters, 190
                            // characters stay.
                            val lineEndIndex = layout.getLineEnd(maxLines - 1)
                            super@SeeMoreTextView.setText(
                                TextUtils.concat(
                                    fullText?.subSequence(
                                        0,
                                        lineEndIndex - 1 - seeMoreSpan.length
                                    ), "\u2026", seeMoreSpan
                                ), type
                            )
                            // Posted so a new layout is requested after the pass that is running
                            // now.
                            post(RelayoutRunnable())
                        }
                    }
                })
            } else if (lineCount > maxLines) {
                val lineEndIndex = layout.getLineEnd(maxLines - 1)
                super.setText(
                    TextUtils.concat(
                        fullText?.subSequence(
                            0,
                            lineEndIndex - 1 - seeMoreSpan.length
                        ), "\u2026", seeMoreSpan
                    ), type
                )
                post(RelayoutRunnable())
            }
        }
    }
}
