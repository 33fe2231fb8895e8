/*
 * Builds shareable links for a list. createShortLink asks Firebase Dynamic Links for a short link
 * and wraps it in a plain-text send intent, while toDynamicLink wraps a URL as Facebook
 * ShareLinkContent. The task listeners are bridged into a suspend function so that callers can
 * await the result.
 */
package app.share

import android.content.Intent
import android.net.Uri
import com.facebook.share.model.ShareLinkContent
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.iosParameters
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.ktx.Firebase
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object ShareLinkBuilder {
    /**
     * Resumes with null when Firebase returns no short link, and throws the task's exception on
     * failure.
     */
    suspend fun createShortLink(
        listId: String?,
        socialTitle: String?,
        socialDescription: String?,
        bundleId: String?,
        appId: String?,
        image: String?
    ): Intent? =
        suspendCoroutine { continuation ->
            Firebase.dynamicLinks.shortLinkAsync {
                // The list id goes in the list query parameter, the same one
                // DeepLinkResolver.getListIdFromUri reads back.
                setLink(Uri.parse("https://app.sample.example/share/sample-app/invite/").buildUpon()
                    .appendQueryParameter("list", listId).build())
                setDomainUriPrefix("https://links.sample.example")
                androidParameters("com.example.sampleapp") {
                    build()
                }
                // iOS parameters are added only when a bundle id is given, and the app id becomes
                // the store id.
                bundleId?.let {
                    iosParameters(it) {
                        setAppStoreId(appId)
                        build()
                    }
                }

                setSocialMetaTagParameters(
                    DynamicLink.SocialMetaTagParameters.Builder().run {
                        setTitle(socialTitle)
                        setDescription(socialDescription)
                        // The image is optional, while the title and description are always set,
                        // even when they are null.
                        image?.let {
                            setImageUrl(Uri.parse(image))
                        }
                        build()
                    }
                )

            }
                .addOnSuccessListener { continuation.resume(it.shortLink?.toString()?.let { url -> createShareIntent(url) }) }
                .addOnFailureListener { continuation.resumeWithException(it) }
        }

    private fun buildDynamicLink(link: Uri) = ShareLinkContent.Builder().setContentUrl(link).build()

    fun toDynamicLink(url: String) = buildDynamicLink(Uri.parse(url))

    private fun createShareIntent(url: String?) = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, url)
    }
}
