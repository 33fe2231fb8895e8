/*
 * URL span that keeps the link styling from URLSpan but turns off the underline.
 */
package app.share

import android.text.TextPaint
import android.text.style.URLSpan

class NoUnderlineUrlSpan(url: String) : URLSpan(url) {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
