package app.common

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the messaging app with a text message to a phone number.
 */
object MessageUtils {
    fun sendMessage(context: Context, phoneNumber: String, text: String) {
        // sms_body is the extra messaging apps read as the prefilled text.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$phoneNumber"))
            .putExtra("sms_body", text)
        // Throws ActivityNotFoundException when no app handles smsto.
        context.startActivity(intent)
    }
}
