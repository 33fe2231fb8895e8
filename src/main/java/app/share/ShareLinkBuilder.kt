package app.share

import android.content.Intent
import android.net.Uri
import app.parcel.f_2
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import t9.e_2

object ShareLinkBuilder {
    suspend fun createShortLink(
        listId: String?,
        socialTitle: String?,
        socialDescription: String?,
        bundleId: String?,
        appId: String?,
        image: String?
    ): Intent? =
        suspendCoroutine { continuation ->
            v9.a_2.e(v9.a_2.c(la.a_2.a)) {
                // The list id goes into the "list" query parameter, which getListIdFromUri reads
                // back when the link is opened.
                e(Uri.parse("https://app.sample.example/share/sample-app/invite/").buildUpon()
                    .appendQueryParameter("list", listId).build())
                c("https://links.sample.example")
                // The Android package that opens the link on Android devices.
                v9.a_2.a(this, "com.example.sampleapp") {
                    a()
                }
                // On iOS the link targets bundleId, with appId set as the second value of this
                // block.
                v9.a_2.d(this, bundleId) {
                    b(appId)
                    a()
                }

                f(
                    e_2.a_2().run {
                        d(socialTitle)
                        b(socialDescription)
                        // The image is only set when one is given, so a null image leaves no empty
                        // URL in the preview.
                        image?.let {
                            c(Uri.parse(image))
                        }
                        a()
                    }
                )

            }
                .f { continuation.resume(v9.a_2.b(it)?.toString()?.let { url -> createShareIntent(url) }) }
                .d { continuation.resumeWithException(it) }
        }

    private fun buildDynamicLink(link: Uri) = f_2.a_2().g(link).h()

    fun toDynamicLink(url: String) = buildDynamicLink(Uri.parse(url))

    /**
     * A plain-text share intent; a null url still yields an intent with a null text extra.
     */
    private fun createShareIntent(url: String?) = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, url)
    }
}
