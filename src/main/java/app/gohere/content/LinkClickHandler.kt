package app.gohere.content

import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.widget.TextView
import app.gohere.text.MovementMethodBase

/**
 * Movement method that routes URL span clicks through the base class and clicks every other span
 * itself.
 */
class LinkClickHandler : MovementMethodBase() {

    /** Takes a tapped link's url; true when it handled the click. */
    private var onClickSpan: ((TextView, String) -> Boolean)? = null

    fun setOnClickSpan(listener: (TextView, String) -> Boolean) = apply { onClickSpan = listener }

    override fun onClickSpan(widget: TextView?, span: ClickableSpan?) {
        // URL spans go through the base handling, other spans are clicked directly
        if (span is URLSpan) {
            if (widget == null || onClickSpan?.invoke(widget, span.url) != true) super.onClickSpan(widget, span)
        } else {
            // A null widget or span is ignored rather than clicked.
            widget?.let { span?.onClick(it) }
        }
    }

    companion object Factory {
        /**
         * Sets this handler as the movement method before Linkify adds the spans selected by
         * linkifyMask, then returns it.
         */
        fun attach(linkifyMask: Int, textView: TextView): LinkClickHandler {
            val linkClickHandler = LinkClickHandler()
            textView.movementMethod = linkClickHandler
            Linkify.addLinks(textView, linkifyMask)
            return linkClickHandler
        }
    }
}
