package common

import android.content.Intent

/**
 * Tells a dynamic link, which must be resolved to its deep link first, from a plain app link.
 */
object LocationSharing {
    private const val DYNAMIC_LINK_HOST = "links.sample.example"

    /**
     * An intent without data, or with another host, needs no resolving.
     */
    fun needsResolving(intent: Intent): Boolean = intent.data?.host == DYNAMIC_LINK_HOST
}
