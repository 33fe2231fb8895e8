package app.logging

import android.util.Log
import java.util.logging.Level
import java.util.logging.LogRecord

/**
 * Writes java.util.logging records to the Android log, tagged with the logger's name.
 */
internal object bridgeLogger {
    fun log(loggerName: String?, level: Int, message: String?, cause: Throwable?) {
        // The stack trace follows the message on a new line; either may be absent.
        val text = listOfNotNull(message, cause?.let(Log::getStackTraceString)).joinToString("\n")
        // Android log tags are limited to 23 characters, so the end of the logger name is kept.
        Log.println(level, loggerName?.takeLast(23) ?: "BridgeLogHandler", text)
    }
}

/** The Android log priority of the record's level. */
internal fun LogRecord.toMobileLevel(): Int = level.intValue().let {
    when {
        it >= Level.SEVERE.intValue() -> Log.ERROR
        it >= Level.WARNING.intValue() -> Log.WARN
        it >= Level.INFO.intValue() -> Log.INFO
        // CONFIG (700) maps to DEBUG; FINER and FINEST fall to VERBOSE.
        it >= Level.FINE.intValue() -> Log.DEBUG
        else -> Log.VERBOSE
    }
}
