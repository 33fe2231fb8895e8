package app.auth.repo

import app.gohere.content.Translation
import java.util.Locale

interface TranslationApi {
    /**
     * Emits null when no translation is available.
     */
    fun getTranslation(text: String, locale: Locale): rc.t_2<Translation?>
}
