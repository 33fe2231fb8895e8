/*
 * Converts values for display: dp to pixels, a code-point count to a string index, and meters to a
 * distance string.
 */
package app.util

import android.content.res.Resources
import android.util.TypedValue
import java.text.DecimalFormat
import java.util.Locale

fun Int.dpToPx(): Int = TypedValue.applyDimension(
  TypedValue.COMPLEX_UNIT_DIP,
  toFloat(),
  Resources.getSystem().displayMetrics
).toInt()

fun Int.codePointOffset(
  text: String
): Int = text.offsetByCodePoints(0, this)

fun Number.formatDistance(): String {
  val d = toDouble()
  val us = Locale.getDefault().country == "US"
  val round = DecimalFormat("##.#")
  val noRound = DecimalFormat("#")

  // US locales get miles; elsewhere 2500 becomes "2.5 km" and 640 becomes "640 m".
  return when {
    us -> "${round.format(d * 0.000621371192)} mi"
    d >= 1000 -> "${round.format(d / 1000)} km"
    else -> "${noRound.format(d)} m"
  }
}
