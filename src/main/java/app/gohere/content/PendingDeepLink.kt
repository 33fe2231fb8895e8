package app.gohere.content

import android.net.Uri

/**
 * A deep link kept until the user has signed in, or none.
 */
sealed class PendingDeepLink {
    /**
     * None instead of null, so a when over both is exhaustive.
     */
    object None : PendingDeepLink()
    data class DeepLink(val uri: Uri) : PendingDeepLink()
}
