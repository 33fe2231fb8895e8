/*
 * Lets Glide load a UriModel by handing it to the Uri-to-InputStream loader the factory gets from
 * MultiModelLoaderFactory; buildLoadData only unwraps the Uri and passes size and options through.
 */
package app.image

import android.net.Uri
import app.model.UriModel
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

class UriImageLoader private constructor(
    private val uriLoader: ModelLoader<Uri, InputStream>
) : ModelLoader<UriModel, InputStream> {

    /**
     * A null uri becomes Uri.EMPTY, so the wrapped loader always gets a non-null Uri.
     */
    override fun buildLoadData(
        model: UriModel,
        width: Int,
        height: Int,
        options: Options
    ) =
        uriLoader.buildLoadData(
            model.uri ?: Uri.EMPTY,
            width,
            height,
            options
        )

    /**
     * Accepts every UriModel, including one without a uri.
     */
    override fun handles(model: UriModel): Boolean = true

    class UriImageLoaderFactory : ModelLoaderFactory<UriModel, InputStream> {

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<UriModel, InputStream> {
            val loader = multiFactory.build(Uri::class.java, InputStream::class.java)
            return UriImageLoader(loader)
        }

        override fun teardown() {
            // no op
        }
    }

}
