package app.util

import android.content.Context
import android.content.pm.PackageManager
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

object ContextUtils {

    /**
     * Runs action when the permission is held; returns whether it is, so the caller can ask for it.
     */
    fun ensurePermission(context: Context, permission: String, action: () -> Unit): Boolean {
        val granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        if (granted) action()
        return granted
    }
}

/**
 * The colour the theme gives the attribute.
 */
@ColorInt
fun Context.getThemeColor(@AttrRes attr: Int): Int {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    return if (value.resourceId != 0) ContextCompat.getColor(this, value.resourceId) else value.data
}
