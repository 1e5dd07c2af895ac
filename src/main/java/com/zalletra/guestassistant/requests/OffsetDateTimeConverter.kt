package com.zalletra.guestassistant.requests

import io.objectbox.converter.PropertyConverter
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeFormatter

/** A callback class to add methods that map between an entity or schema property and a database value */
class OffsetDateTimeConverter : PropertyConverter<OffsetDateTime?, String?> {

    /**
     * ISO text keeps the original offset, e.g. "2020-01-02T10:15:30+01:00", unlike the Date-based
     * converter.
     */
    override fun convertToDatabaseValue(entityProperty: OffsetDateTime?): String? {
        return entityProperty?.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
    }

    /**
     * A string not in ISO offset format throws here rather than yielding null.
     */
    override fun convertToEntityProperty(databaseValue: String?): OffsetDateTime? {
        return databaseValue?.let { OffsetDateTime.parse(it, DateTimeFormatter.ISO_OFFSET_DATE_TIME) }
    }
}
