/*
 * Configures a Gson that writes ThreeTen date and time values as strings and reads them back, plus
 * a hook interface for models to complete themselves after Gson fills them. Offset date-times use
 * the formatter given to the constructor, while local date-times and dates always use the fixed
 * ISO local formats.
 */
package com.renleren.common.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.TemporalAccessor

/**
 * Gson set up for the app's models: OffsetDateTime goes through [dateTimeFormatter] (a value without
 * an offset is read in the system zone), LocalDateTime and LocalDate as ISO text.
 */
class JSON(val dateTimeFormatter: DateTimeFormatter = DateTimeFormatter.ISO_DATE_TIME) {

    /**
     * Serializer and deserializer are registered separately per type, and Gson uses each for its
     * own direction. Reading an OffsetDateTime tries a full offset date-time first, then a plain
     * local one: text ending in T10:00+02:00 keeps its +02:00, while text ending in T10:00 is
     * placed in the device's current zone.
     */
    val gson: Gson = GsonBuilder()
        .registerTypeAdapter(OffsetDateTime::class.java, JsonSerializer<OffsetDateTime> { src, _, _ -> JsonPrimitive(dateTimeFormatter.format(src)) })
        .registerTypeAdapter(OffsetDateTime::class.java, JsonDeserializer { json, _, _ ->
            when (val parsed: TemporalAccessor = dateTimeFormatter.parseBest(json.asString, OffsetDateTime.FROM, LocalDateTime.FROM)) {
                is OffsetDateTime -> parsed
                else -> (parsed as LocalDateTime).atZone(ZoneId.systemDefault()).toOffsetDateTime()
            }
        })
        .registerTypeAdapter(LocalDateTime::class.java, JsonSerializer<LocalDateTime> { src, _, _ -> JsonPrimitive(DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(src)) })
        .registerTypeAdapter(LocalDateTime::class.java, JsonDeserializer { json, _, _ -> LocalDateTime.parse(json.asString, DateTimeFormatter.ISO_LOCAL_DATE_TIME) })
        .registerTypeAdapter(LocalDate::class.java, JsonSerializer<LocalDate> { src, _, _ -> JsonPrimitive(DateTimeFormatter.ISO_LOCAL_DATE.format(src)) })
        .registerTypeAdapter(LocalDate::class.java, JsonDeserializer { json, _, _ -> LocalDate.parse(json.asString, DateTimeFormatter.ISO_LOCAL_DATE) })
        .create()
}

/** Models that finish their own setup after Gson has filled their fields. */
interface JSONDeserializable {
    fun afterDeserialization()
}
