/*
 * Models where navigation leads: the home screen or a deep link URI.
 */
package app.gohere.content

import android.net.Uri

sealed class Destination {
    object Home : Destination()
    data class DeepLink(val uri: Uri) : Destination()
}
