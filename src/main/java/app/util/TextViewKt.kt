/*
 * Text and link helpers for TextView and EditText. Annotation links become URLSpans through a
 * resolver. HTML values are parsed, and each URLSpan is then swapped for a bold
 * NoUnderlineUrlSpan. Plain text can be precomputed asynchronously. A tag under ignore_trigger_key
 * lets setTextIfChanged write text without firing actions added by addTextChangedAction.
 */
package app.util

import android.graphics.Typeface
import android.text.Annotation
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import androidx.core.text.PrecomputedTextCompat
import androidx.core.widget.TextViewCompat
import app.gohere.tanzania.R
import app.gohere.text.MovementMethodBase
import app.share.NoUnderlineUrlSpan

/**
 * Turns every `link` annotation of [spanned] into a [URLSpan] whose url is produced by [linkResolver].
 */
fun TextView.linkifyAnnotations(
  spanned: CharSequence?,
  linkResolver: (String) -> String,
) {
  // Null or empty input returns early, leaving the view's text and movement method untouched.
  if (spanned.isNullOrEmpty()) return

  val s = when (spanned) {
    is Spanned -> spanned
    else -> SpannedString(spanned)
  }

  val annotations = s.getSpans(0, s.length, Annotation::class.java)

  if (annotations.isEmpty()) return

  // Copies the text so spans can be added, while annotation positions are still read from s.
  val spannable = SpannableString(s)

  for (annotation in annotations) {
    // Any key other than link throws, so every annotation in the text must be a link.
    when (annotation.key) {
      "link" -> {
        val span = URLSpan(linkResolver(annotation.value))
        val start = s.getSpanStart(annotation)
        val end = s.getSpanEnd(annotation)
        spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      }
      else -> throw IllegalArgumentException("Unsupported annotation: ${annotation.key}=${annotation.value}")
    }
  }

  setMovementMethod(MovementMethodBase.getInstance())
  setText(spannable)
}

/**
 * Works on the view's current text, so it does nothing when that text has no annotations.
 */
fun TextView.linkifyText(
  linkResolver: (String) -> String
) = linkifyAnnotations(
  spanned = text,
  linkResolver = linkResolver,
)

private fun TextView.setHtmlLinks(text: String) {
  setText(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY))
  replaceUrlSpans()
  movementMethod = LinkMovementMethod.getInstance()
}

fun TextView.setTextAsync(text: String) {
  // Only AppCompatTextView offers setTextFuture; other views fail with IllegalArgumentException.
  require(this is AppCompatTextView) { "$this !is AppCompatTextView" }
  setTextFuture(PrecomputedTextCompat.getTextFuture(
    text,
    TextViewCompat.getTextMetricsParams(this),
    null
  ))
}

// Text that contains HTML is parsed for links; plain text is set as it is.
fun TextView.setHtmlText(value: String, async: Boolean = false) {
  if (value.isEmpty()) { return }
  // escapeHtml alters strings containing markup characters or non-ASCII letters, so e.g. "a < b"
  // takes the HTML path.
  if (value != Html.escapeHtml(value)) {
    setHtmlLinks(value)
  } else {
    if (async) {
      setTextAsync(value)
    } else {
      setText(value)
    }
  }
}

// Changes made while the ignore_trigger_key tag is true do not reach the action.
fun TextView.addTextChangedAction(action: (Editable) -> Unit) {
  addTextChangedListener(object: TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable) {
      // A missing or non-Boolean tag counts as not ignoring.
      if (getTag(R.id.ignore_trigger_key) as? Boolean != true) {
        action(editable)
      }
    }
  })
}

fun EditText.setTextIfChanged(text: CharSequence) {
  if (text == getText().toString()) return

  // The tag is set around setText so that this write does not reach actions from
  // addTextChangedAction; setSelection then moves the cursor to the end.
  setTag(R.id.ignore_trigger_key, true)
  setText(text)
  setSelection(text.length)
  setTag(R.id.ignore_trigger_key, false)
}

fun TextView.replaceUrlSpans() {
  // Non-spannable text is copied into a SpannableString, which setText then stores as spannable.
  val text = getText() as? Spannable ?: SpannableString(getText())
  // Replace every URLSpan with a bold NoUnderlineUrlSpan for the same url
  val oldSpans = text.getSpans(0, text.length, URLSpan::class.java)
  for (oldSpan in oldSpans) {
    val start = text.getSpanStart(oldSpan)
    val end = text.getSpanEnd(oldSpan)
    text.removeSpan(oldSpan)
    val newSpan = NoUnderlineUrlSpan(oldSpan.url)
    text.setSpan(newSpan, start, end, 0)
    // The bold StyleSpan covers exactly the link's range, so every link is drawn bold.
    text.setSpan(StyleSpan(Typeface.BOLD), start, end, 0)
  }
  setText(text, TextView.BufferType.SPANNABLE)
}
