package app.util

import android.content.Context
import android.content.Intent

/**
 * True when some installed activity can handle [intent].
 */
fun isIntentResolvable(context: Context, intent: Intent): Boolean =
    intent.resolveActivity(context.packageManager) != null
