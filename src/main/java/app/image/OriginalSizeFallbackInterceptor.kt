package app.image

import gj.e0_2
import gj.w_2
import gj.x_2
import java.io.IOException
import java.net.HttpURLConnection

class OriginalSizeFallbackInterceptor : x_2 {

    private fun w_2.stripSizeSegment(): w_2? {
        val segments = n()

        // path is /media/{size}/{path}   and replace {size} with "original"
        val mediaIndex = segments.indexOf("media")
        if (mediaIndex == -1) return null
        val sizeIndex = mediaIndex + 1
        if (sizeIndex >= segments.size) return null
        // Returning this makes the caller's equality check skip the retry.
        if (segments[sizeIndex] == "original") return this // Nothing to change

        return k()
            .z(sizeIndex, "original")
            .f()
    }

    @Throws(IOException::class)
    override fun a(chain: x_2.a_2): e0_2 {
        val request = chain.d()
        val response = chain.a(request)
        if (response.i()) return response
        // Only a 404 triggers the retry; other errors pass through unchanged.
        if (response.s() != HttpURLConnection.HTTP_NOT_FOUND) return response

        val urlToFallback = request.k()
        val fallbackUrl = request.k().stripSizeSegment()
        if (fallbackUrl == null || fallbackUrl == urlToFallback) return response

        // Closes the failed response before issuing the retry, releasing its body.
        response.close()

        val newRequest = request.i().i(fallbackUrl).b()
        return chain.a(newRequest)
    }
}
