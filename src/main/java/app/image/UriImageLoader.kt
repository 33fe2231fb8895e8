package app.image

import android.net.Uri
import app.model.UriModel
import e3.e_2
import java.io.InputStream
import k3.n_2
import k3.o_2
import k3.r_2

class UriImageLoader private constructor(
    private val uriLoader: n_2<Uri, InputStream>
) : n_2<UriModel, InputStream> {

    /**
     * A null uri is replaced by Uri.EMPTY, so the wrapped loader always receives a non-null Uri.
     */
    override fun b(
        model: UriModel,
        width: Int,
        height: Int,
        options: e_2
    ) =
        uriLoader.b(
            model.uri ?: Uri.EMPTY,
            width,
            height,
            options
        )

    /**
     * Every UriModel is accepted, including one with a null uri.
     */
    override fun a(model: UriModel): Boolean = true

    class UriImageLoaderFactory : o_2<UriModel, InputStream> {

        override fun a(multiFactory: r_2): n_2<UriModel, InputStream> {
            val loader = multiFactory.d(Uri::class.java, InputStream::class.java)
            return UriImageLoader(loader)
        }

        override fun b() {
            // no op
        }
    }

}
