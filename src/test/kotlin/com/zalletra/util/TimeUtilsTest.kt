/*
 * Checks two TimeUtils results against values worked out by hand: the conversion of ISO text to a
 * Date and back, and a day count that crosses a leap day.
 */
package com.zalletra.util

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class TimeUtilsTest {

    /** The server's ISO-8601 times are UTC: read and written back at the same instant (a zone 2 ms off would shift them). */
    @Test
    fun anIsoTimeIsReadAndWrittenAsTheSameUtcInstant() {
        // 1_912_453_200_000 ms is 21915 days to 2030, plus 219 days to 8 August, times 86400 s,
        // plus 75600 s for 21:00, all in UTC.
        assertEquals(Date(1_912_453_200_000), "2030-08-08T21:00:00.000".asISO8601Date())
        assertEquals("2030-08-08T21:00:00.000", TimeUtils.getDateAsString(Date(1_912_453_200_000)))
    }

    @Test
    fun theDaysBetweenTwoDatesAYearApartCountTheLeapDayBetweenThem() {
        assertEquals(366, TimeUtils.daysDiff(GregorianCalendar(2019, Calendar.MARCH, 1), GregorianCalendar(2020, Calendar.MARCH, 1)))
        // The same count is expected with the dates swapped, so the order of the arguments must
        // not change the sign.
        assertEquals(366, TimeUtils.daysDiff(GregorianCalendar(2020, Calendar.MARCH, 1), GregorianCalendar(2019, Calendar.MARCH, 1)))
    }
}
