package com.zalletra.guestassistant.requests

import io.objectbox.converter.PropertyConverter
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import java.util.Date

/** A callback class to add methods that map between an entity or schema property and a database value */
class OffsetDateTimeConverterDate : PropertyConverter<OffsetDateTime?, Date?> {

    /**
     * Only the instant is kept; the offset is dropped, so 10:00+02:00 and 08:00Z store the same
     * Date.
     */
    override fun convertToDatabaseValue(entityProperty: OffsetDateTime?): Date? {
        return entityProperty?.toInstant()?.let { DateTimeUtils.toDate(it) }
    }

    /**
     * The offset is rebuilt from the device's current default zone, so it may differ from the one
     * written.
     */
    override fun convertToEntityProperty(databaseValue: Date?): OffsetDateTime? {
        return databaseValue?.let { DateTimeUtils.toInstant(it).atZone(ZoneId.systemDefault()).toOffsetDateTime() }
    }
}
