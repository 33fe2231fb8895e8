/*
 * Converts a translate response into a Translation, turning its language code into that language's
 * name in the device's default locale.
 */
package app.mapper

import app.gohere.content.Translation
import java.util.Locale
import user.dto.TranslateResponse

object LanguageMapper {
    fun mapLanguage(
        dto: TranslateResponse
    ): Translation {
        return Translation(
            text = dto.text,
            originalLanguage = Locale(dto.code).displayLanguage,
        )
    }
}
