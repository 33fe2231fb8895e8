package app.util

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

/**
 * The colour the context's theme gives the attribute [attr].
 */
@ColorInt
fun Context.getThemeColor(@AttrRes attr: Int): Int {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    return value.data
}

@ColorInt
fun getThemeColor(context: Context, @AttrRes attr: Int): Int = context.getThemeColor(attr)
