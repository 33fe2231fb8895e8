/*
 * Styles a URL link like URLSpan, then overrides underlining and, when color is non-null, the text
 * color.
 */
package app.util

import android.text.TextPaint
import android.text.style.URLSpan

class ColoredLinkSpan(
  url: String,
  private val underline: Boolean,
  private val color: Int?
): URLSpan(url) {
  override fun updateDrawState(ds: TextPaint) {
    super.updateDrawState(ds)
    ds.isUnderlineText = underline
    if (color != null) {
      ds.color = color
    }
  }
}
