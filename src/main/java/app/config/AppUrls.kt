package app.config

import android.net.Uri

/**
 * Addresses on the app's site that invites and shares point to.
 */
object AppUrls {
    /** Where an invite sent to a friend leads. */
    val contentUrl: Uri = Uri.parse("https://app.sample.example/share/sample-app/invite")
}
