/*
 * Holds one shared, immutable formatter for a local date and a local time joined by a space, used
 * for both formatting and parsing.
 */
package com.renleren.common.extensions

import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeFormatterBuilder

object CEFDateTimeFormatters {
    /** "2019-05-01 14:30:00" (seconds optional). */
    @JvmField
    val LOCAL_DATE_SPACE_TIME: DateTimeFormatter = DateTimeFormatterBuilder()
        .append(DateTimeFormatter.ISO_LOCAL_DATE).appendLiteral(' ').append(DateTimeFormatter.ISO_LOCAL_TIME).toFormatter()
}
