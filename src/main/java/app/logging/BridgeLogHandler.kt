package app.logging

import java.util.logging.Handler
import java.util.logging.LogRecord

/**
 * An instance of [java.util.logging.Handler] serving as an adaptor to forward [java.util.logging]
 * records to the [bridgeLogger].
 */
object BridgeLogHandler : Handler() {
    /**
     * Nothing is buffered or held open here, so close and flush have no work to do.
     */
    override fun close() {
    }

    override fun flush() {
    }

    /**
     * Each record is forwarded at once, with its level mapped through toMobileLevel and any thrown
     * cause kept.
     */
    override fun publish(record: LogRecord) {
        bridgeLogger.log(
            loggerName = record.loggerName,
            level = record.toMobileLevel(),
            message = record.message,
            cause = record.thrown
        )
    }
}
