package res

import app.gohere.tanzania.R

/**
 * The attributes RatingView reads, in the order of the indices it reads them by.
 */
object RatingViewStyleable {
    /**
     * Reordering these entries shifts every index, so RatingView would read the wrong attribute.
     */
    val RatingView: IntArray = intArrayOf(
        R.attr.clickableStarColor,
        R.attr.isIndicator,
        R.attr.maxValue,
        R.attr.prefixText,
        R.attr.rating,
        R.attr.starMargin,
        R.attr.starSize,
    )
}
