/*
 * Pairs an integer amount with a Calendar field constant and converts that pair lazily into a
 * TimeUnit, a ChronoUnit, scalar counts and a threeten Duration. Each conversion maps the constant
 * through its own when. An unsupported constant raises IllegalStateException on first access to a
 * conversion, not when the object is constructed.
 */
package com.renleren.common.extensions

import java.util.Calendar
import java.util.concurrent.TimeUnit

import org.threeten.bp.Duration
import org.threeten.bp.temporal.ChronoUnit

/**
 * A duration of [value] in [unit], where [unit] is one of the [Calendar] field constants.
 */
data class CFDuration(val value: Int, val unit: Int) {
    /**
     * Covers only HOUR down to MILLISECOND, so YEAR, MONTH and DATE fail here and in asSeconds,
     * asMillis and asNanos, which all go through this value.
     */
    val asTimeUnit: TimeUnit by lazy {
        when (unit) {
            Calendar.HOUR -> TimeUnit.HOURS
            Calendar.MINUTE -> TimeUnit.MINUTES
            Calendar.SECOND -> TimeUnit.SECONDS
            Calendar.MILLISECOND -> TimeUnit.MILLISECONDS
            else -> error("The unit is not supported.")
        }
    }

    /**
     * Also maps YEAR, MONTH and DATE, so temporalUnit covers more units than asTimeUnit.
     */
    val temporalUnit: ChronoUnit by lazy {
        when (unit) {
            Calendar.YEAR -> ChronoUnit.YEARS
            Calendar.MONTH -> ChronoUnit.MONTHS
            Calendar.DATE -> ChronoUnit.DAYS
            Calendar.HOUR -> ChronoUnit.HOURS
            Calendar.MINUTE -> ChronoUnit.MINUTES
            Calendar.SECOND -> ChronoUnit.SECONDS
            Calendar.MILLISECOND -> ChronoUnit.MILLIS
            else -> error("The unit is not supported.")
        }
    }

    /**
     * For CFDuration(90, Calendar.MINUTE), asSeconds = 5400 and asMillis = 5400000; TimeUnit
     * conversions saturate at the Long limits instead of overflowing.
     */
    val asSeconds: Long by lazy { asTimeUnit.toSeconds(value.toLong()) }
    val asMillis: Long by lazy { asTimeUnit.toMillis(value.toLong()) }
    val asNanos: Long by lazy { asTimeUnit.toNanos(value.toLong()) }
    val asDuration: Duration by lazy { Duration.of(value.toLong(), temporalUnit) }

    val unitStr
        get() = when (unit) {
            Calendar.YEAR -> "years"
            Calendar.MONTH -> "months"
            Calendar.DATE -> "days"
            Calendar.HOUR -> "hours"
            Calendar.MINUTE -> "minutes"
            Calendar.SECOND -> "seconds"
            Calendar.MILLISECOND -> "millis"
            else -> error("The unit is not supported.")
        }

    val longValue
        get() = value.toLong()

    /**
     * Renders for example as "5 minutes"; with an unsupported unit, toString throws as well.
     */
    override fun toString() = "$value $unitStr"
}
