/*
 * Wraps a sink so that an IOException from write, flush or close goes to the callback instead of
 * being thrown. After the first failure, writes discard their bytes and flush and close return at
 * once, so the callback runs at most once.
 */
package app.io.guard

import java.io.EOFException
import java.io.IOException
import okio.Buffer
import okio.ForwardingSink
import okio.Sink

open class ExceptionGuardSink(delegate: Sink, private val onException: (IOException) -> Unit) :
    ForwardingSink(delegate) {
    private var failed = false

    @kotlin.jvm.Throws(EOFException::class)
    override fun write(source: Buffer, byteCount: Long) {
        if (failed) {
            // Drops the bytes so the caller's buffer still drains as if they had been written.
            source.skip(byteCount)
            return
        }
        try {
            super.write(source, byteCount)
        } catch (e: IOException) {
            failed = true
            onException(e)
        }
    }

    override fun close() {
        if (failed) return
        try {
            super.close()
        } catch (e: IOException) {
            failed = true
            onException(e)
        }
    }

    override fun flush() {
        if (failed) return
        try {
            super.flush()
        } catch (e: IOException) {
            failed = true
            onException(e)
        }
    }
}
