package nl.selsaren.gohere.ui.common.widgets

import android.content.Context
import android.util.AttributeSet
import com.hbb20.CountryCodePicker

/**
 * A variant of the HbbCCP view, only setting the customized dialog provider so every
 * usage is able to benefit from those custom strings.
 */
class GHCountryCodePicker(context: Context, attrs: AttributeSet?) : CountryCodePicker(context, attrs) {

    init {
        // Set in init so every instance, inflated from XML or built in code, uses the app's dialog
        // strings.
        setCustomDialogTextProvider(DialogTextProvider(context))
    }

}
