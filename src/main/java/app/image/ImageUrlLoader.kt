/*
 * Lets Glide load an Author's avatar. The factory asks MultiModelLoaderFactory for the
 * GlideUrl-to-InputStream loader and wraps it, and getUrl supplies the avatarUrl that this wrapped
 * loader fetches.
 */
package app.image

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader
import java.io.InputStream
import model.Author

class ImageUrlLoader private constructor(loader: ModelLoader<GlideUrl, InputStream>) :
    BaseGlideUrlLoader<Author>(loader) {

    /**
     * Width, height and options are ignored, so every requested size fetches the same URL.
     */
    override fun getUrl(model: Author, width: Int, height: Int, options: Options?) = model.avatarUrl

    override fun handles(model: Author): Boolean = true

    class ImageUrlLoaderFactory : ModelLoaderFactory<Author, InputStream> {

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Author, InputStream> {
            val loader = multiFactory.build(GlideUrl::class.java, InputStream::class.java)
            return ImageUrlLoader(loader)
        }

        override fun teardown() {
            // no op
        }
    }
}
