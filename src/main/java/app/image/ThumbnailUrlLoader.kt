/*
 * Lets Glide load Media images from sized server paths. getUrl picks the listed thumbnail width
 * closest to the requested width, and buildUrl forms baseUrl/media/{size}/{path}. The factory
 * wraps Glide's GlideUrl-to-InputStream loader, which fetches the returned string.
 */
package app.image

import app.api.ApiConfig
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader
import java.io.InputStream
import kotlin.math.abs
import model.Media
import okhttp3.HttpUrl.Companion.toHttpUrl

class ThumbnailUrlLoader private constructor(loader: ModelLoader<GlideUrl, InputStream>) :
    BaseGlideUrlLoader<Media>(loader) {

    override fun getUrl(model: Media, width: Int, height: Int, options: Options?): String? {
        // Media without a path yields a null URL.
        val imagePath = model.path ?: return null
        // Example: width 500 is 140 from 640 and 180 from 320, so 640 is chosen; on a tie, such as
        // 90, the earlier and smaller 60 wins.
        val requestedSizeNumber =
            thumbnailSizes
                .minByOrNull { abs(it - width) }
        // thumbnailSizes is never empty, so minByOrNull never returns null here and the "original"
        // fallback is not reached.
        val requestedSizeString = requestedSizeNumber?.toString() ?: "original"

        return buildUrl(requestedSizeString, imagePath).toString()
    }

    override fun handles(model: Media): Boolean = true

    class ThumbnailUrlLoaderFactory : ModelLoaderFactory<Media, InputStream> {

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Media, InputStream> {
            val loader = multiFactory.build(GlideUrl::class.java, InputStream::class.java)
            return ThumbnailUrlLoader(loader)
        }

        override fun teardown() {
            // no op
        }
    }

    internal companion object {
        /**
         * Widths above 1280 pick 1280.
         */
        val thumbnailSizes = intArrayOf(60, 120, 320, 640, 750, 1280)

        /**
         * @param mediaSize String: as Int or the word "original"
         */
        fun buildUrl(
            mediaSize: String,
            imagePath: String
        ) =
            ApiConfig.baseUrl.toHttpUrl().newBuilder()
                .addPathSegment("media")
                .addPathSegment(mediaSize)
                .addPathSegments(imagePath)
                .build()
    }
}
