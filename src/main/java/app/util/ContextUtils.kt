package app.util

import android.content.Context
import android.content.pm.PackageManager
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

/**
 * Lookups on a Context: strings by resource name, theme colours and permissions.
 */
object ContextUtils {

    /** The string resource called [name], or null when there is none. */
    fun getStringByName(context: Context, name: String): String? {
        // getIdentifier returns 0 when this package has no string of that name. The name is
        // resolved at run time, not compile time.
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        return if (id == 0) null else context.getString(id)
    }

    /** The colour the theme gives attribute [attr]. */
    @ColorInt
    fun getThemeColor(context: Context, @AttrRes attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        // The attribute resolves either to a colour resource (non-zero resourceId, read with the
        // context's theme) or to a literal colour in data. An attribute missing from the theme
        // leaves data at 0, which is transparent.
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }

    /**
     * Runs [onGranted] and returns true when [permission] is held; returns false otherwise, so
     * the caller can request it.
     */
    fun ensurePermission(context: Context, permission: String, onGranted: () -> Unit): Boolean {
        // onGranted runs synchronously, before this returns. It is not called later if the
        // permission is granted through a request.
        val granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        if (granted) onGranted()
        return granted
    }
}

/**
 * The colour the theme gives the attribute.
 */
@ColorInt
fun Context.getThemeColor(@AttrRes attr: Int): Int = ContextUtils.getThemeColor(this, attr)
