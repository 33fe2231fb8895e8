package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri

object IntentHelper {

    /**
     * Opens the e-mail composer with the recipients, subject and body filled in.
     */
    fun sendEmail(context: Context, recipients: Array<String>, subject: String, body: String) {
        // SENDTO with a bare "mailto:" limits the choice to e-mail apps. The recipients travel in
        // EXTRA_EMAIL, not in the uri.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, recipients)
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
        context.startActivity(Intent.createChooser(intent, null))
    }
}
