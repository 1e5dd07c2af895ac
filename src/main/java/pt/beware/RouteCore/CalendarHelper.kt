package pt.beware.RouteCore

import com.renleren.common.utils.Log
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Class to ease calendar handling.
 */
object CalendarHelper {

    //TODO: dates are computed in local timezone. Is that wanted? It might give problems at midnight...

    private val df: SimpleDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.UK) }

    /**
     * Checks if a **route** exists at a given [date].
     */
    @JvmStatic
    fun Route.isRouteValidOnDate(date: Date): Boolean {
        // The elvis operator binds tighter than &&, so each missing bound counts as open. Both
        // checks are strict, so a date equal to startDate or endDate is not valid.
        val checkPeriod = startDate?.let { it.before(date) } ?: true && endDate?.let { it.after(date) } ?: true
        Log.v("CalendarManager.isRouteValidOnDate", "ROUTE ${calendarToString()} Period ${if (checkPeriod) "√" else "X"}")
        return checkPeriod
    }

    /** Parses a `yyyy-MM-dd` date; a null string gives null. */
    @JvmStatic
    @Throws(ParseException::class)
    fun String?.convertDate(): Date? = this?.let { df.parse(it) }
}
