/*
 * Opens sinks, possibly throwing IOException, and exposes a release call.
 */
package app.io.guard

import java.io.IOException
import okio.Sink

interface SinkFactory {
    fun release()

    @Throws(IOException::class)
    fun openSink(): Sink
}
