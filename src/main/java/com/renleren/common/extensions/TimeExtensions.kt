/*
 * Extension helpers that convert between java.util Date and Calendar and the threetenbp date-time
 * types, format and parse them as strings, and do time arithmetic with CFDuration. The Int
 * properties build CFDuration values from a Calendar field. The operators and the plus, minus and
 * isWithinTheLast helpers then read that duration's value together with either its Calendar unit
 * or its temporalUnit. Any conversion to local or short text goes through the system default zone.
 * Locale-specific formatters come from FormatterCache, keyed by locale and style.
 */
package com.renleren.common.extensions

import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope

import org.threeten.bp.DateTimeUtils
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoField
import org.threeten.bp.temporal.ChronoUnit

/**
 * Compares epoch millis, so a date at or after now minus t units counts, and so does any future
 * date. For example, t=2 with HOURS gives a cutoff of now − 7,200,000 ms, and the cutoff itself is
 * included.
 */
fun Date.isInTheLast(t: Long, timeUnit: TimeUnit): Boolean {
    return this.time >= Date().time - timeUnit.toMillis(t)
}

/**
 * Subtracts the duration with Calendar.add, so months and years follow calendar lengths rather
 * than fixed millis. The cutoff is inclusive, as in the TimeUnit variant above.
 */
fun Date.isInTheLast(duration: CFDuration): Boolean {
    return this.time >= (Calendar.getInstance().clone() as Calendar).apply { add(duration.unit, -duration.value) }.timeInMillis
}

/**
 * In Calendar's default lenient mode, an out-of-range value such as 32 rolls into the next month
 * when the fields are next computed.
 */
var Calendar.day
    get() = get(Calendar.DATE)
    set(value) { set(Calendar.DATE, value) }

/**
 * Uses the 24-hour field, so 15 means 3 PM.
 */
var Calendar.hour
    get() = get(Calendar.HOUR_OF_DAY)
    set(value) { set(Calendar.HOUR_OF_DAY, value) }

var Calendar.minute
    get() = get(Calendar.MINUTE)
    set(value) { set(Calendar.MINUTE, value) }

var Calendar.second
    get() = get(Calendar.SECOND)
    set(value) { set(Calendar.SECOND, value) }


/**
 * Mutates the receiver and returns it for chaining, and leaves the date fields untouched. For
 * example, setTime(9) yields 09:00:00.000 on the same day.
 */
fun Calendar.setTime(h: Int, m: Int = 0, s: Int = 0, ms: Int = 0): Calendar {
    this[Calendar.HOUR_OF_DAY] = h
    this[Calendar.MINUTE] = m
    this[Calendar.SECOND] = s
    this[Calendar.MILLISECOND] = ms
    return this
}

/**
 * Computes laterDate minus this, truncated toward zero. For example, 90 s gives 1 and −90 s gives
 * −1, so an earlier laterDate yields a negative result.
 */
fun Date.diffInMinutes(laterDate: Date): Long = TimeUnit.MINUTES.convert(laterDate.time - this.time, TimeUnit.MILLISECONDS)

fun Date.diffInHours(laterDate: Date): Long = TimeUnit.HOURS.convert(laterDate.time - this.time, TimeUnit.MILLISECONDS)

fun Date.diff(laterDate: Date, unit: TimeUnit): Long = unit.convert(laterDate.time - this.time, TimeUnit.MILLISECONDS)

/**
 * Works on a clone, so the receiver is unchanged. By contrast, plusAssign and minusAssign below
 * mutate it in place.
 */
operator fun Calendar.plus(duration: CFDuration): Calendar = (clone() as Calendar).apply { add(duration.unit, duration.value) }
operator fun Calendar.minus(duration: CFDuration): Calendar = (clone() as Calendar).apply { add(duration.unit, -duration.value) }

/**
 * Mutates the receiver; used by `cal += 2.days`.
 */
operator fun Calendar.plusAssign(duration: CFDuration) {
    add(duration.unit, duration.value)
}
operator fun Calendar.minusAssign(duration: CFDuration) {
    add(duration.unit, -duration.value)
}


/**
 * Passes temporalUnit to LocalDate.plus, which throws UnsupportedTemporalTypeException if that
 * unit is time-based.
 */
operator fun LocalDate.plus(duration: CFDuration): LocalDate =
        this.plus(duration.value.toLong(), duration.temporalUnit)


/**
 * Pairs the Int with a Calendar field; for example, 3.mon builds CFDuration(3, Calendar.MONTH).
 */
val Int.y: CFDuration get() = CFDuration(this, Calendar.YEAR)
val Int.mon: CFDuration get() = CFDuration(this, Calendar.MONTH)

/**
 * day and days build the same value, so either reads naturally.
 */
val Int.day: CFDuration get() = CFDuration(this, Calendar.DAY_OF_MONTH)
val Int.days: CFDuration get() = CFDuration(this, Calendar.DAY_OF_MONTH)

/**
 * Calendar.add treats HOUR as adding whole hours, just like HOUR_OF_DAY.
 */
val Int.h: CFDuration get() = CFDuration(this, Calendar.HOUR)

val Int.min: CFDuration get() = CFDuration(this, Calendar.MINUTE)

val Int.s: CFDuration get() = CFDuration(this, Calendar.SECOND)

val Int.ms: CFDuration get() = CFDuration(this, Calendar.MILLISECOND)


//################################################################################################
// java.time

fun now(): OffsetDateTime = OffsetDateTime.now()!!

/**
 * Drops fractional seconds and keeps the value's own offset, so 10:15:30.5+02:00 is formatted as
 * 10:15:30+02:00.
 */
fun OffsetDateTime.toIsoStr(): String {
    return truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_DATE_TIME)!!
}

/**
 * Shifts to UTC first, so 10:15:30+02:00 becomes 08:15:30Z.
 */
fun OffsetDateTime.toIsoZStr(): String {
    return withOffsetSameInstant(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_DATE_TIME)!!
}

/**
 * Shifts to the system zone and then omits the offset from the text.
 */
fun OffsetDateTime.toIsoLocalStr(): String {
    return atZoneSameInstant(ZoneId.systemDefault()).truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)!!
}

fun LocalDateTime.toIsoLocalStr(): String {
    return truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)!!
}

/**
 * Converts to the system zone before formatting, so the printed time follows the device zone
 * rather than the value's offset.
 */
fun OffsetDateTime.toShortDateTimeStr(locale: Locale = Locale.getDefault()): String {
    return this.atZoneSameInstant(ZoneId.systemDefault())
            .format(FormatterCache[locale, FormatterCache.Style.ShortDateTime])!!
}

fun LocalDateTime.toShortDateTimeStr(locale: Locale = Locale.getDefault()): String =
        this.format(FormatterCache[locale, FormatterCache.Style.ShortDateTime])!!

fun OffsetDateTime.toShortDateStr(locale: Locale = Locale.getDefault()): String {
    return this.atZoneSameInstant(ZoneId.systemDefault())
            .format(FormatterCache[locale, FormatterCache.Style.ShortDate])!!
}

fun OffsetDateTime.toMediumDateStr(locale: Locale = Locale.getDefault()): String {
    return this.atZoneSameInstant(ZoneId.systemDefault())
            .format(FormatterCache[locale, FormatterCache.Style.MediumDate])!!
}

fun LocalDate.toMediumDateStr(locale: Locale = Locale.getDefault()): String =
        this.format(FormatterCache[locale, FormatterCache.Style.MediumDate])!!

fun OffsetDateTime.toShortTimeStr(locale: Locale = Locale.getDefault()): String {
    return this.atZoneSameInstant(ZoneId.systemDefault())
            .format(FormatterCache[locale, FormatterCache.Style.ShortTime])!!
}

/**
 * Multiplies seconds by 1000 and adds the milli-of-second part, so precision below a millisecond
 * is dropped. For example, 1.2345 s gives 1234.
 */
fun OffsetDateTime.toEpochMilli(): Long {
    return this.toEpochSecond() * 1000 + getLong(ChronoField.MILLI_OF_SECOND)
}

/**
 * Keeps the instant; the offset is whatever the zone's rules give at that instant.
 */
fun Date.asOffsetDateTime(zoneId: ZoneId = ZoneId.systemDefault()): OffsetDateTime {
    return DateTimeUtils.toInstant(this)!!.atZone(zoneId).toOffsetDateTime()!!
}

fun Calendar.asOffsetDateTime(zoneId: ZoneId = ZoneId.systemDefault()): OffsetDateTime {
    return Instant.ofEpochMilli(timeInMillis)!!.atZone(zoneId).toOffsetDateTime()!!
}

/**
 * Always uses the UTC offset, unlike asOffsetDateTime, which defaults to the system zone.
 */
fun millisFromEpochToOffsetDateTime(epochTimestamp: Long): OffsetDateTime {
    return Instant.ofEpochMilli(epochTimestamp).atOffset(ZoneOffset.UTC)!!
}

fun Date.asInstant(): Instant = DateTimeUtils.toInstant(this)!!

fun Date.asLocalDateTime(): LocalDateTime = DateTimeUtils.toInstant(this)!!.atZone(ZoneId.systemDefault()).toLocalDateTime()!!

fun Date.asLocalDate(): LocalDate = DateTimeUtils.toInstant(this)!!.atZone(ZoneId.systemDefault()).toLocalDate()!!

fun OffsetDateTime.atSystemZone(): ZonedDateTime = atZoneSameInstant(ZoneId.systemDefault())

fun LocalDateTime.atSystemZone(): ZonedDateTime = atZone(ZoneId.systemDefault())

/** Gets a formatter in this locale for common needs */
inline fun Locale.shortDateTimeFormatter(): DateTimeFormatter = FormatterCache[this, FormatterCache.Style.ShortDateTime]

/** Gets a formatter in this locale for common needs */
inline fun Locale.shortDateFormatter(): DateTimeFormatter = FormatterCache[this, FormatterCache.Style.ShortDate]

/** Gets a formatter in this locale for common needs */
inline fun Locale.mediumDateFormatter(): DateTimeFormatter = FormatterCache[this, FormatterCache.Style.MediumDate]

/** Gets a formatter in this locale for common needs */
inline fun Locale.shortTimeFormatter(): DateTimeFormatter = FormatterCache[this, FormatterCache.Style.ShortTime]

/** Gets a formatter in this locale for common needs */
inline fun Locale.mediumDateShortTimeFormatter(): DateTimeFormatter = FormatterCache[this, FormatterCache.Style.MediumDateShortTime]

/**
 * Keeps the date and offset, and the defaults give midnight. Out-of-range fields throw
 * DateTimeException.
 */
fun OffsetDateTime.withTime(hour: Int = 0, min: Int = 0, sec: Int = 0, nano: Int = 0): OffsetDateTime =
        withHour(hour).withMinute(min).withSecond(sec).withNano(nano)!!

/**
 * Converts the duration to millis through asMillis. When the limit passes, kotlinx throws
 * TimeoutCancellationException.
 */
suspend fun <T> withTimeout(duration: CFDuration, block: suspend CoroutineScope.() -> T): T {
    return kotlinx.coroutines.withTimeout(duration.asMillis, block)
}

/**
 * Keeps full precision, unlike toIsoStr, so it round-trips with deserializeOffsetDateTime.
 */
fun OffsetDateTime.serialize(): String {
    return format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)!!
}

/**
 * Throws DateTimeParseException if the text lacks an offset or is malformed.
 */
fun String.deserializeOffsetDateTime(): OffsetDateTime {
    return OffsetDateTime.parse(this, DateTimeFormatter.ISO_OFFSET_DATE_TIME)!!
}

fun LocalDateTime.serialize(): String {
    return format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)!!
}

/**
 * Expects text without an offset, as produced by LocalDateTime.serialize.
 */
fun String.deserializeLocalDateTime(): LocalDateTime {
    return LocalDateTime.parse(this, DateTimeFormatter.ISO_LOCAL_DATE_TIME)!!
}

/**
 * Depends on the instant because daylight saving changes a region's offset over the year.
 */
fun ZoneId.asZoneOffset(atInstant: Instant = Instant.now()): ZoneOffset {
    return rules.getOffset(atInstant)!!
}

fun LocalDateTime.asOffset(zoneId: ZoneId = ZoneId.systemDefault()): OffsetDateTime {
    return this.atZone(zoneId).toOffsetDateTime()!!
}

fun Instant.asOffset(zoneId: ZoneId = ZoneId.systemDefault()) =
        this.atZone(zoneId).toOffsetDateTime()

fun Calendar.asInstant(): Instant = Instant.ofEpochMilli(timeInMillis)!!

/**
 * Both bounds are exclusive, so a value equal to start or end returns false.
 */
fun OffsetDateTime.isWithin(start: OffsetDateTime, end: OffsetDateTime): Boolean =
        isAfter(start) && isBefore(end)

/**
 * The bound is exclusive, unlike Date.isInTheLast, which includes its cutoff.
 */
fun OffsetDateTime.isWithinTheLast(duration: CFDuration): Boolean {
    val now = OffsetDateTime.now().minus(duration.value.toLong(), duration.temporalUnit)!!
    return this.isAfter(now)
}

/**
 * SHORT_IDS maps three-letter ids such as EST to region ids; an id it cannot resolve makes
 * ZoneId.of throw.
 */
fun Calendar.asZonedDateTime(): ZonedDateTime {
    val instant: Instant = Instant.ofEpochMilli(timeInMillis)
    val id: ZoneId = ZoneId.of(timeZone.id, ZoneId.SHORT_IDS)
    return ZonedDateTime.ofInstant(instant, id)
}

fun TimeZone.asZoneId(): ZoneId = ZoneId.of(id, ZoneId.SHORT_IDS)

// ChronoUnit
fun OffsetDateTime.plus(duration: CFDuration): OffsetDateTime = plus(duration.value.toLong(), duration.temporalUnit)!!

fun OffsetDateTime.minus(duration: CFDuration): OffsetDateTime = minus(duration.value.toLong(), duration.temporalUnit)!!

fun LocalDateTime.plus(duration: CFDuration): LocalDateTime = plus(duration.value.toLong(), duration.temporalUnit)!!

fun LocalDateTime.minus(duration: CFDuration): LocalDateTime = minus(duration.value.toLong(), duration.temporalUnit)!!

/**
 * Returns exactly the negation of isInTheLast(t, timeUnit), so the cutoff itself counts as inside.
 */
fun Date.isNotInTheLast(t: Long, timeUnit: TimeUnit): Boolean {
    return !(this.time >= Date().time - timeUnit.toMillis(t))
}

fun Date.isNotInTheLast(duration: CFDuration): Boolean {
    return !(this.time >= (Calendar.getInstance().clone() as Calendar).apply { add(duration.unit, -duration.value) }.timeInMillis)
}


/**
 * Resolves the local time in the system zone. A time in a daylight-saving gap shifts forward, and
 * one in an overlap takes the earlier offset, before millis are computed as in the OffsetDateTime
 * variant.
 */
fun LocalDateTime.toEpochMilli(): Long {
    return this.atZone(ZoneId.systemDefault()).toOffsetDateTime()!!
            .let { it.toEpochSecond() * 1000 + it.getLong(ChronoField.MILLI_OF_SECOND) }
}
