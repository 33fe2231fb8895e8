package common

import android.content.Context
import android.content.Intent

/**
 * True when some installed app can take this intent.
 */
fun Intent.canBeHandled(context: Context): Boolean = resolveActivity(context.packageManager) != null
