/*
 * Applies this typeface to a range of text through a CustomTypefaceSpan and returns the Spannable
 * result.
 */
package app.util

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import app.share.CustomTypefaceSpan

/**
 * Null or empty text is returned unchanged; otherwise the span covers the whole text.
 */
fun Typeface.spanWithTypeface(text: CharSequence?): CharSequence? = if (text.isNullOrEmpty()) {
  text
} else {
  setTypeFaceSpan(text, 0, text.length)
}

fun Typeface.setTypeFaceSpan(
  text: CharSequence?,
  start: Int,
  end: Int
): CharSequence? = if (text.isNullOrEmpty()) {
  text
} else {
  val sp = if (this !is Spannable) SpannableString(text)
  else text as Spannable

  sp.setSpan(CustomTypefaceSpan(this), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

  sp
}
