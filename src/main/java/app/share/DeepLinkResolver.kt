/*
 * Turns incoming Firebase Dynamic Links into app data by bridging the Firebase task listeners into
 * suspend functions. getListIdFromUri resolves a link and pulls out its list id, failing when
 * there is none. getDeepLinkUri resolves the link carried by an intent and yields null instead of
 * failing. matcher maps share paths to integer codes that callers can switch on.
 */
package app.share

import android.content.Intent
import android.content.UriMatcher
import android.net.Uri
import app.errors.NetworkException
import app.util.isListUri
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object DeepLinkResolver {

    /**
     * The "*" authority matches any host, and a trailing "*" matches one path segment. So the
     * review, recommend and second invite patterns need an extra segment, while invite and open
     * match only the exact path.
     */
    val matcher: UriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        addURI(
            "*",
            "/share/sample-app/review/*",
            1
        )
        addURI(
            "*",
            "/share/sample-app/recommend/*",
            2
        )
        addURI(
            "*",
            "/share/sample-app/invite",
            3
        )
        addURI(
            "*",
            "/share/sample-app/open",
            4
        )
        addURI(
            "*",
            "/share/sample-app/invite/*",
            5
        )
    }

    suspend fun getListIdFromUri(uri: Uri) = suspendCoroutine<String> {
        Firebase.dynamicLinks
            .getDynamicLink(uri)
            .addOnSuccessListener { dynamicLinkData ->
                dynamicLinkData?.link.let { deepLink ->
                    if (deepLink?.isListUri() == true) {
                        // An empty list parameter is treated like a missing one, so both cases end
                        // in NetworkException. A link that is not a list URI fails the same way.
                        deepLink
                            .getQueryParameter("list")
                            ?.takeIf { deepLink ->
                                deepLink.isNotEmpty()
                            }
                            .let { listId ->
                                if (listId != null) {
                                    it.resume(listId)
                                } else {
                                    it.resumeWithException(NetworkException())
                                }
                            }
                    } else {
                        it.resumeWithException(NetworkException())
                    }
                }

            }
            .addOnFailureListener { e ->
                it.resumeWithException(e)

            }
    }
    suspend fun getDeepLinkUri(intent: Intent) = suspendCoroutine<Uri?> {
        // Get deep link from result (may be null if no link is found)
        Firebase.dynamicLinks
            .getDynamicLink(intent)
            .addOnSuccessListener { pendingDynamicLinkData ->
                val deepLink: Uri? = pendingDynamicLinkData?.link
                // Exactly one listener resumes the coroutine. A failed lookup is reported as null,
                // so callers cannot tell it apart from an intent that carries no link.
                it.resume(deepLink)
            }
            .addOnFailureListener { _ ->
                it.resume(null)
            }
    }
}
