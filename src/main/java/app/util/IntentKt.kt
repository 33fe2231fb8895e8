package app.util

import android.content.Context
import android.content.Intent

/**
 * Whether some installed app can take [intent].
 */
fun Context.isAvailable(intent: Intent): Boolean =
    packageManager.queryIntentActivities(intent, 0).isNotEmpty()
