package app.share

import android.content.Intent
import android.os.Bundle

/**
 * The extra a notification's intent carries, so that Home opens on the user's followers.
 */
object AuthRedirect {
    private const val EXTRA_REDIRECT = "extra_auth_redirect"

    fun addTo(intent: Intent): Intent = intent.putExtra(EXTRA_REDIRECT, true)

    /**
     * An absent extra reads as false, so ordinary intents are not redirects.
     */
    fun isRedirect(extras: Bundle): Boolean = extras.getBoolean(EXTRA_REDIRECT, false)
}
