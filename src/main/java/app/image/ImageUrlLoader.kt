package app.image

import app.model.Author
import e3.e_2
import java.io.InputStream
import k3.g_2
import k3.n_2
import k3.o_2
import k3.r_2
import l3.a_2

class ImageUrlLoader private constructor(loader: n_2<g_2, InputStream>) :
    a_2<Author>(loader) {

    /**
     * The author's url is the request address; width, height and options are ignored.
     */
    override fun f(model: Author, width: Int, height: Int, options: e_2?) = model.url

    /**
     * Accepts every Author, whatever its url.
     */
    override fun a(model: Author): Boolean = true

    class ImageUrlLoaderFactory : o_2<Author, InputStream> {

        override fun a(multiFactory: r_2): n_2<Author, InputStream> {
            val loader = multiFactory.d(g_2::class.java, InputStream::class.java)
            return ImageUrlLoader(loader)
        }

        override fun b() {
            // no op
        }
    }
}
