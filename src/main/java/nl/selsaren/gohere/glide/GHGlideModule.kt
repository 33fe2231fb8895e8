/*
 * Configures Glide for the app. It sets a default bitmap format, sends every network fetch through
 * an OkHttp client taken from Koin, and registers loaders for the app's own model types. Glide
 * calls applyOptions and registerComponents while it builds its singleton. The client is injected
 * lazily, so Koin must already hold a definition named "glide_http_client" when registerComponents
 * first reads it.
 */
package nl.selsaren.gohere.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import app.image.ImageUrlLoader
import app.image.ThumbnailUrlLoader
import app.image.UriImageLoader
import app.model.UriModel
import model.Author
import model.Media
import okhttp3.OkHttpClient
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import java.io.InputStream

@GlideModule
@Suppress("Unused")
internal class GHGlideModule : AppGlideModule(), KoinComponent {

    /**
     * Resolved from Koin on first read, not at construction. If no definition with this qualifier
     * exists, that read throws.
     */
    private val okHttpClient: OkHttpClient by inject(named("glide_http_client"))

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val options = RequestOptions()
        // RGB_565 takes 2 bytes per pixel where ARGB_8888 takes 4, so bitmaps use about half the
        // memory at the cost of colour depth. It is only a preference, so Glide may still decode
        // images that need alpha as ARGB_8888.
        builder.setDefaultRequestOptions(options.format(DecodeFormat.PREFER_RGB_565))
    }

    override fun registerComponents(
        context: Context,
        glide: Glide,
        registry: Registry
    ) {
        // replace rather than append, so Glide's built-in network loader for GlideUrl is dropped
        // and every GlideUrl fetch goes through the injected client.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(okHttpClient))
        // These loaders let Media, Author and UriModel models be passed to Glide directly as
        // load sources.
        registry.append(
                Media::class.java,
                InputStream::class.java, ThumbnailUrlLoader.ThumbnailUrlLoaderFactory())
        registry.append(
                Author::class.java,
                InputStream::class.java, ImageUrlLoader.ImageUrlLoaderFactory())
        registry.append(
                UriModel::class.java,
                InputStream::class.java, UriImageLoader.UriImageLoaderFactory())
    }

    /**
     * No need for AndroidManifest meta data to register this class.
     * This class will be registered automatically using annotation processing.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
