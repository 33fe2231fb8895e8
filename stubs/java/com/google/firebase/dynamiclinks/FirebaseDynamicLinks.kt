// Stand-in for firebase-dynamic-links' FirebaseDynamicLinks (dynamic links are not rebuilt here):
// a link is resolved from its own URL (its "link" query parameter, or else the URL itself), and a
// "short" link is the domain prefix carrying the deep link in that parameter.
package com.google.firebase.dynamiclinks

import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseDynamicLinks private constructor() {

    fun getDynamicLink(dynamicLinkUri: Uri): Task<PendingDynamicLinkData> =
        Tasks.forResult(PendingDynamicLinkData(resolve(dynamicLinkUri)))

    /** An intent without data has no link: the result is null, as for the real service. */
    fun getDynamicLink(intent: Intent): Task<PendingDynamicLinkData?> =
        Tasks.forResult(intent.data?.let { PendingDynamicLinkData(resolve(it)) })

    fun createDynamicLink(): DynamicLink.Builder = DynamicLink.Builder()

    private fun resolve(uri: Uri): Uri =
        uri.takeIf { it.isHierarchical }?.getQueryParameter(LINK)?.let(Uri::parse) ?: uri

    companion object {
        internal const val LINK = "link"
        private val default = FirebaseDynamicLinks()

        @JvmStatic
        fun getInstance(): FirebaseDynamicLinks = default
    }
}

class PendingDynamicLinkData(val link: Uri?)

class ShortDynamicLink(val shortLink: Uri?)

class DynamicLink(val uri: Uri) {

    class Builder {
        private var link: Uri? = null
        private var domainUriPrefix: String? = null

        fun setLink(link: Uri) = apply { this.link = link }
        fun setDomainUriPrefix(prefix: String) = apply { domainUriPrefix = prefix }
        /**
         * The Android, iOS and social meta-tag parameters are ignored here, so the built link
         * carries only the link parameter; the real builder adds them to the link's query.
         */
        fun setAndroidParameters(parameters: AndroidParameters) = this
        fun setIosParameters(parameters: IosParameters) = this
        fun setSocialMetaTagParameters(parameters: SocialMetaTagParameters) = this

        fun buildDynamicLink(): DynamicLink {
            val base = Uri.parse(checkNotNull(domainUriPrefix) { "A domain uri prefix is needed" })
            return DynamicLink(
                base.buildUpon()
                    .appendQueryParameter(FirebaseDynamicLinks.LINK, checkNotNull(link) { "A link is needed" }.toString())
                    .build()
            )
        }

        /**
         * The real call asks the Firebase service for a shortened URL, but here the long link from
         * buildDynamicLink is returned as the short link.
         */
        fun buildShortDynamicLink(): Task<ShortDynamicLink> =
            try {
                Tasks.forResult(ShortDynamicLink(buildDynamicLink().uri))
            } catch (e: IllegalStateException) {
                Tasks.forException(e)
            }
    }

    class AndroidParameters private constructor(val packageName: String) {
        class Builder(private val packageName: String) {
            fun build() = AndroidParameters(packageName)
        }
    }

    class IosParameters private constructor(val bundleId: String?, val appStoreId: String?) {
        class Builder(private val bundleId: String?) {
            private var appStoreId: String? = null
            fun setAppStoreId(appStoreId: String?) = apply { this.appStoreId = appStoreId }
            fun build() = IosParameters(bundleId, appStoreId)
        }
    }

    class SocialMetaTagParameters private constructor(val title: String?, val description: String?, val imageUrl: Uri?) {
        class Builder {
            private var title: String? = null
            private var description: String? = null
            private var imageUrl: Uri? = null
            fun setTitle(title: String?) = apply { this.title = title }
            fun setDescription(description: String?) = apply { this.description = description }
            fun setImageUrl(imageUrl: Uri?) = apply { this.imageUrl = imageUrl }
            fun build() = SocialMetaTagParameters(title, description, imageUrl)
        }
    }
}
