package links

import android.content.Intent
import android.net.Uri

/**
 * Packs a link's target into an intent that opens the app, and reads it back.
 */
object AppCompatDeepLinkBuilder {
    private const val EXTRA_TARGET_URI = "extra_target_uri"

    /**
     * Null when the intent carries no target.
     */
    fun getTargetUri(intent: Intent): Uri? = intent.getParcelableExtra(EXTRA_TARGET_URI)
}
