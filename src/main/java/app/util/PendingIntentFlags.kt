/*
 * Supplies the PendingIntent flag value chosen once by API level.
 */
package app.util

import android.app.PendingIntent
import android.os.Build

object PendingIntentFlags{

    /**
     * FLAG_IMMUTABLE exists from API 23 (M). On older devices the value is 0, so no flag is added.
     */
    private val FLAG_IMMUTABLE = if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
        PendingIntent.FLAG_IMMUTABLE
    } else 0

    fun getFlags(): Int{
        return FLAG_IMMUTABLE
    }
}
