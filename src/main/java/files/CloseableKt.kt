/*
 * Closes a nullable resource; if an earlier error is given, a failure while closing is added to it
 * as suppressed.
 */
package files

import java.io.Closeable

fun Closeable?.closeFinally(cause: Throwable?): Unit {
    when {
        this == null -> return
        cause == null -> close()
        else -> try {
            close()
        } catch (closeException: Throwable) {
            cause.addSuppressed(
                closeException
            )
        }
    }
}
