package app.util

import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeParseException
import java.util.Date

/**
 * Reads a server date: an ISO-8601 date-time with offset ("2024-05-01T10:00:00Z") or a plain date
 * ("2024-05-01", taken as midnight UTC).
 */
fun parseDate(text: String): Date = try {
    Date.from(OffsetDateTime.parse(text).toInstant())
} catch (e: DateTimeParseException) {
    // Only a DateTimeParseException falls back to a plain date; if this parse fails too, its
    // exception reaches the caller.
    Date.from(LocalDate.parse(text).atStartOfDay().toInstant(ZoneOffset.UTC))
}

