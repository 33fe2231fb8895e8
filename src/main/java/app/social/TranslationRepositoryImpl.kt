/*
 * Asks the translator API to translate a review by id into the language of the given Locale,
 * sending only its language code (Locale.FRANCE sends "fr"), and maps the reply with
 * LanguageMapper.
 */
package app.social

import app.auth.repo.TranslationApi
import app.mapper.LanguageMapper
import user.dto.TranslateRequest
import nl.selsaren.gohere.network.TranslatorApi
import java.util.Locale

class TranslationRepositoryImpl(
    private val api: TranslatorApi
) : TranslationApi {

    override fun translate(reviewId: String, to: Locale) = api.translateReview(reviewId, TranslateRequest(to.language))
        .map { LanguageMapper.mapLanguage(it) }
}
