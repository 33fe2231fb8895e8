/*
 * Supplies the CountryCodePicker dialog texts: the title always comes from the app's
 * select_country string, ignoring the language and the library default, while the search hint and
 * the no-result message pass the library defaults through unchanged.
 */
package nl.selsaren.gohere.ui.common.widgets

import android.content.Context
import app.gohere.tanzania.R
import com.hbb20.CountryCodePicker

/**
 * Provides the dialog strings for the CCP; the title comes from the app's resources.
 */
internal class DialogTextProvider(
    private val context: Context
) : CountryCodePicker.CustomDialogTextProvider {

    override fun getCCPDialogTitle(language: CountryCodePicker.Language?, defaultTitle: String): String {
        return context.getString(R.string.select_country)
    }

    override fun getCCPDialogSearchHintText(language: CountryCodePicker.Language?, defaultSearchHintText: String): String {
        return defaultSearchHintText
    }

    override fun getCCPDialogNoResultACK(language: CountryCodePicker.Language?, defaultNoResultACK: String): String {
        return defaultNoResultACK
    }

}
