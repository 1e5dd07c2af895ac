/*
 * Tests the duration extensions, date and time formatting and parsing, and CFResult, with
 * LibraryTestApp as the application. The Calendar plus operator returns a new calendar and leaves
 * the original as it was. Times convert to UTC for storage and survive a serialize round trip.
 * Locale-given formats are checked against US output, and CFResult is checked through fold, its
 * defaults and its error access.
 */
package com.renleren.common.extensions

import com.renleren.common.LibraryTestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneOffset
import java.io.IOException
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = LibraryTestApp::class)
class TimeAndResultTest {

    @Test
    fun durationsConvertAndShiftDates() {
        // 5 minutes is 5 × 60 × 1000 = 300000 ms.
        assertEquals(300_000L, 5.min.asMillis)
        assertEquals("2 days", 2.days.toString())
        val start = GregorianCalendar(2020, Calendar.JANUARY, 31, 10, 0)
        // Adding one month to day 31 clamps to 29, the last day of February in that leap year.
        val later = start + 1.mon
        assertEquals(Calendar.FEBRUARY, later[Calendar.MONTH])
        assertEquals(29, later[Calendar.DATE])
        // start is unchanged, so + returns a new calendar rather than moving start.
        assertEquals(Calendar.JANUARY, start[Calendar.MONTH])
        assertEquals(LocalDateTime.of(2020, 1, 31, 13, 0), LocalDateTime.of(2020, 1, 31, 10, 0).plus(3.h))
    }

    @Test
    fun timesFormatForDisplayAndStorage() {
        val time = OffsetDateTime.of(2021, 3, 4, 17, 5, 9, 500_000_000, ZoneOffset.ofHours(2))
        // 17:05 at +02:00 becomes 15:05 in UTC, and the half second is dropped from the string.
        assertEquals("2021-03-04T15:05:09Z", time.toIsoZStr())
        // The serialized form keeps the half second and the offset, so the round trip gives an
        // equal value.
        assertEquals(time, time.serialize().deserializeOffsetDateTime())
        val local = LocalDateTime.of(2021, 3, 4, 17, 5)
        // A 12-hour clock is the system default of the test device.
        assertEquals("3/4/21 5:05 PM", local.toShortDateTimeStr(Locale.US))
        assertEquals("Mar 4, 2021", local.toLocalDate().toMediumDateStr(Locale.US))
    }

    @Test
    fun resultsHoldAValueOrAnError() {
        val ok: CFResult<Int> = CFResult.success(3)
        val failed: CFResult<Int> = CFResult.failure(IOException("x"))
        assertEquals("3", ok.fold({ "$it" }, { "e" }))
        // A failure yields the given default, while a success yields its own value.
        assertEquals(7, failed.getOrDefault(7))
        assertNull(failed.getOrNull())
        assertEquals("x", failed.exceptionOrNull()!!.message)
    }
}
