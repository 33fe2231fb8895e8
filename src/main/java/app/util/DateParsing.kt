package app.util

import java.time.Instant
import java.time.OffsetDateTime
import java.util.Date

/**
 * A date the backend sends as ISO-8601 (with an offset or "Z").
 */
fun parseDate(text: String): Date =
    try {
        Date.from(Instant.parse(text))
    } catch (e: java.time.format.DateTimeParseException) {
        Date.from(OffsetDateTime.parse(text).toInstant())
    }
