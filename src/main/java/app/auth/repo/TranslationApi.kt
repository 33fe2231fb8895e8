package app.auth.repo

import io.reactivex.Single

import app.gohere.content.Translation
import java.util.Locale

interface TranslationApi {
    /**
     * The review's text in the language of the locale.
     */
    fun translate(reviewId: String, to: Locale): Single<Translation>
}
