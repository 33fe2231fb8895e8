package app.util

import android.content.Context

/**
 * The string resource that a name from the server stands for, or null when there is none.
 */
fun Context.resolveString(name: String?): String? = name?.let { ContextUtils.getStringByName(this, it) }
