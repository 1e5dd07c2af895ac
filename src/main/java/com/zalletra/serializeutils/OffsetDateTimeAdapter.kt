package com.zalletra.serializeutils

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Adapter for [GSON parsing][Gson].
 *
 * Dates are stored as [ISO_OFFSET_DATE_TIME][DateTimeFormatter.ISO_OFFSET_DATE_TIME] strings.
 */
class OffsetDateTimeAdapter : TypeAdapter<OffsetDateTime>() {
    @Throws(IOException::class)
    override fun write(writer: JsonWriter, value: OffsetDateTime?) {
        // A null value writes JSON null.
        writer.value(value?.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
    }

    @Throws(IOException::class)
    override fun read(reader: JsonReader): OffsetDateTime? {
        // A JSON null token yields a null date, so null dates round-trip through read.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val nextString = reader.nextString()
        return if (nextString != null) {
            OffsetDateTime.parse(nextString, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
        } else null
    }
}
