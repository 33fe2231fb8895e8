package notification

import android.content.Context
import android.content.Intent
import app.share.AuthRedirect

/**
 * Builds the intent a push notification opens: the app's start (its launcher screen), with the
 * message's data as extras and the redirect that lets Home open on the followers.
 */
object NotificationIntentFactory {

    /**
     * Clearing the task restarts the app from its launcher screen. Each data entry becomes a
     * string extra under its own key.
     */
    fun createIntent(context: Context, data: Map<String, String>): Intent =
        Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(context.packageName)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .apply { data.forEach { (key, value) -> putExtra(key, value) } }
            .let(AuthRedirect::addTo)
}
