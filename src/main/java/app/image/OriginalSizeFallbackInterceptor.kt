/*
 * Retries a request that got a 404 once, with the segment after "media" set to "original"; any
 * other response, or a URL without such a segment, is returned as it came.
 */
package app.image

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.net.HttpURLConnection

class OriginalSizeFallbackInterceptor : Interceptor {

    private fun HttpUrl.stripSizeSegment(): HttpUrl? {
        val segments = pathSegments

        // path is /media/{size}/{path}   and replace {size} with "original"
        val mediaIndex = segments.indexOf("media")
        // Example: /media/320/a.jpg becomes /media/original/a.jpg, while /api/media gives null
        // because no size segment follows.
        if (mediaIndex == -1) return null
        val sizeIndex = mediaIndex + 1
        if (sizeIndex >= segments.size) return null
        if (segments[sizeIndex] == "original") return this // Nothing to change

        return newBuilder()
            .setPathSegment(sizeIndex, "original")
            .build()
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (response.isSuccessful) return response
        if (response.code != HttpURLConnection.HTTP_NOT_FOUND) return response

        val urlToFallback = request.url
        val fallbackUrl = request.url.stripSizeSegment()
        // Equal URLs mean the size was already "original", so a retry would repeat the same
        // request.
        if (fallbackUrl == null || fallbackUrl == urlToFallback) return response

        // The 404 response is closed so its body is released before the retry.
        response.close()

        val newRequest = request.newBuilder().url(fallbackUrl).build()
        return chain.proceed(newRequest)
    }
}
