/*
 * Parses an ISO-8601 string as a zoned time: an offset in the string is kept, and text without one
 * is read as UTC.
 */
package com.zalletra

import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeParseException

fun String.asUtcDateTime(): ZonedDateTime {
    return try {
        OffsetDateTime.parse(this).toZonedDateTime()
    } catch (e: DateTimeParseException) {
        LocalDateTime.parse(this).atZone(ZoneOffset.UTC)
    }
}
