/*
 * Pairs a review with its loaded translation and whether that translation shows.
 */
package reviews.place

import app.gohere.content.Review
import app.gohere.content.Translation

data class ReviewItem(
    val review: Review,
    val textTranslation: Translation? = null,
    val isTranslationVisible: Boolean = false
)
