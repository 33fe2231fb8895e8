/*
 * Streams a content Uri's bytes as an OkHttp request body without reading them into memory first.
 * Each writeTo call opens a fresh stream, so the body can be written more than once. With no known
 * length, OkHttp cannot set Content-Length.
 */
package nl.selsaren.gohere.network

import android.content.ContentResolver
import android.net.Uri
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source
import java.io.IOException

class StreamRequestBody(private val mediaType: MediaType?, private val contentResolver: ContentResolver, private val uri: Uri) : RequestBody() {

    override fun contentType() = mediaType

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        // If the resolver returns null, !! throws a NullPointerException out of writeTo.
        val inputStream = contentResolver.openInputStream(uri)!!
        val source = inputStream.source()
        // use closes the source, and with it the input stream, even when writeAll throws.
        source.use { sink.writeAll(it) }
    }

    // The length of the content is unknown.
    @Throws(IOException::class)
    override fun contentLength() = -1L
}
