package app.image

import app.api.ApiConfig
import app.model.Media
import e3.e_2
import java.io.InputStream
import k3.g_2
import k3.n_2
import k3.o_2
import k3.r_2
import kotlin.math.abs
import l3.a_2

class ThumbnailUrlLoader private constructor(loader: n_2<g_2, InputStream>) :
    a_2<Media>(loader) {

    override fun f(model: Media, width: Int, height: Int, options: e_2?): String? {
        // Media without a path yields no URL.
        val imagePath = model.path ?: return null
        // Nearest listed size to width: 300 gives 320; a tie like 90 takes the earlier 60.
        val requestedSizeNumber =
            thumbnailSizes
                .minByOrNull { abs(it - width) }
        val requestedSizeString = requestedSizeNumber?.toString() ?: "original"

        // Builds a path of the form media/{size}/{imagePath} under ApiConfig.baseUrl.
        return buildUrl(requestedSizeString, imagePath).toString()
    }

    override fun a(model: Media): Boolean = true

    class ThumbnailUrlLoaderFactory : o_2<Media, InputStream> {

        override fun a(multiFactory: r_2): n_2<Media, InputStream> {
            val loader = multiFactory.d(g_2::class.java, InputStream::class.java)
            return ThumbnailUrlLoader(loader)
        }

        override fun b() {
            // no op
        }
    }

    internal companion object {
        /**
         * Kept ascending so ties resolve to the smaller size.
         */
        val thumbnailSizes = intArrayOf(60, 120, 320, 640, 750, 1280)

        /**
         * @param mediaSize String: as Int or the word "original"
         */
        fun buildUrl(
            mediaSize: String,
            imagePath: String
        ) =
            ApiConfig.baseUrl.k()
                .c("media")
                .c(mediaSize)
                .a(imagePath)
                .f()
    }
}
