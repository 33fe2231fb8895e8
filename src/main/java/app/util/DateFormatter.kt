package app.util

import java.text.DateFormat
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Date

/**
 * Formats opening hours as 24-hour "HH:mm" and dates in the device's medium date style.
 */
object DateFormatter {

    /**
     * HH runs from 0 to 23, so 9 pm becomes "21:00". The formatter is immutable and shared.
     */
    private val timeFormatter = DateTimeFormatter.ofPattern("HH:mm")

    fun format(time: LocalTime?): String? = time?.format(timeFormatter)

    fun format(date: Date): String = formatDate(date)

    /**
     * A fresh instance is used on every call, since DateFormat is not thread-safe. The locale is
     * read at that moment.
     */
    fun formatDate(date: Date): String = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date)
}
