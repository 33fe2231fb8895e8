/*
 * Runs when a translation request succeeds. It stores the translation for the review and flips
 * visibility from the captured item, writing a new map into translationsState.
 */
package reviews.place

import app.gohere.content.Translation

internal class TranslateCallback(private val item: ReviewItem, private val viewModel: PlaceReviewsViewModel): Function1<Translation?, Unit> {

    override operator fun invoke(translation: Translation?) {
        val newEntry = item.review.id to item.copy(textTranslation = translation, isTranslationVisible = !item.isTranslationVisible)
        viewModel.translationsState.value = (viewModel.translationsState.value ?: emptyMap()) + newEntry
    }

}
