/*
 * Turns paged reviews into ReviewItems. Each review's entry comes from the translation map by id;
 * a plain untranslated ReviewItem is used when none is stored.
 */
package reviews.place

import androidx.arch.core.util.Function
import androidx.paging.PagingData
import androidx.paging.map
import app.gohere.content.Review

class ReviewsMapper : Function<Pair<Map<String, ReviewItem>, PagingData<Review>>, PagingData<ReviewItem>> {
    override fun apply(input: Pair<Map<String, ReviewItem>, PagingData<Review>>): PagingData<ReviewItem> {
        val (translationsState, reviews) = input
        return reviews.map {
                translationsState.get(it.id) ?: ReviewItem(it)
        }
    }
}
