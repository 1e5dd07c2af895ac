/*
 * Keeps the time zone, date formatters and live clock views used across the app. A lazily built
 * subject holds the entity's time zone: it is seeded from the zone name stored in Registry, then
 * refreshed once from the API using the entity's coordinates. Local-time formatting waits on that
 * subject, and the clock helpers re-run a formatting step on each minuteTicks emission, either
 * while a lifecycle owner is started or until the caller disposes. Several formatters are shared,
 * mutable fields, so callers set their zone or clear their buffer before each use.
 */
package com.zalletra.util

import android.content.Context
import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.renleren.common.extensions.logCompleted
import com.renleren.common.extensions.logError
import com.renleren.common.extensions.logSubscribe
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.CompoundPlacement
import com.renleren.common.utils.Image
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.Log
import com.zalletra.R
import com.zalletra.common.Registry
import com.zalletra.minuteTicks
import com.zalletra.services.API
import com.zalletra.services.EntityRepository
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Predicate
import io.reactivex.internal.functions.Functions
import io.reactivex.subjects.BehaviorSubject
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Formatter
import java.util.GregorianCalendar
import java.util.Locale
import java.util.SimpleTimeZone
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.roundToInt
import org.koin.standalone.KoinComponent

object TimeUtils : KoinComponent {

    /**
     * Built on first read. A BehaviorSubject replays its latest zone to each new subscriber, and
     * the subject never completes, so firstOrError() waits until a stored or fetched zone exists
     * rather than failing.
     */
    private val timeZone by lazy {
        BehaviorSubject.create<TimeZone>().also {
            Registry.timezoneName?.let { tz -> TimeZone.getTimeZone(tz)?.apply { it.onNext(this) } }
            // The fetched zone is stored in Registry; it is pushed into the subject only when no
            // stored zone was emitted, falling back to the device zone if the fetch fails.
            updateTimeZone().doOnEvent { tz, _ -> if (!it.hasValue()) it.onNext(tz ?: TimeZone.getDefault()) }.subscribeErrors(TAG, "UpdateTimeZone")
        }
    }

    private val TAG = TimeUtils::class.java.simpleName

    /**
     * Shared by every clock method; its zone is whatever the last caller set, which is why each
     * caller assigns timeZone before format.
     */
    private var shortTimeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT)

    /**
     * getTimeInstance reads the default locale only when it is created, so call this after a
     * locale change; the new instance starts in the device zone.
     */
    fun resetFormattersLocale() {
        shortTimeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT)
    }

    /**
     * The pattern has no zone field, so parsing and formatting always read text as UTC. Public and
     * mutable: a replacement changes parseISO8601 and all getDateAsString overloads.
     */
    var df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).apply { timeZone = SimpleTimeZone(0, "UTC") }

    /**
     * No zone is set, so output uses the device zone; Locale.US keeps the digits ASCII.
     */
    private val df2 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /**
     * Any parse failure, including trailing or missing fields, yields null instead of throwing.
     */
    fun parseISO8601(string: String): Date? = try { df.parse(string) } catch (e: Exception) { null }

    private fun getFormattedCityTime(tz: TimeZone, withWeekDay: Boolean = false): Single<String> = Single.fromCallable { getFomattedTime(tz, withWeekDay) }
    /**
     * Takes the current instant in tz; for example, with withWeekDay the text "Tue, 9:05 pm" is
     * returned as "TUE, 9:05 PM".
     */
    fun getFomattedTime(tz: TimeZone, withWeekDay: Boolean = false): String {
        val calendar = GregorianCalendar(tz)
        shortTimeFormatter.timeZone = tz
        var s = shortTimeFormatter.format(calendar.time)
        if (withWeekDay) {
            val dayOfWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault())
            s = "%s, %s".format(dayOfWeek, s)
        }
        return s.toUpperCase()
    }

    /**
     * Reading timeZone here starts the lazy fetch on first use.
     */
    fun getFormattedLocalTime(withWeekDay: Boolean = false): Single<String> = timeZone.firstOrError().map { tz -> getFomattedTime(tz, withWeekDay) }

    fun getNewFormattedLocalTime(): Single<String> = timeZone.firstOrError().map { tz -> getFomattedTime(tz, false) }

    /**
     * Writes the same Registry.timezoneName that seeds the timeZone subject on its next build, and
     * throws so the Single errors when the name yields no zone.
     */
    private fun updateCityZone(lat: Double, lon: Double): Single<TimeZone> = API.getTimeZone(lat, lon).map {
        TimeZone.getTimeZone(it)?.also { tz ->
            Log.d(TAG, "Time Zone: $it -> $tz")
            Registry.timezoneName = it
        } ?: throw RuntimeException("Zone Name '$it' didn't parse.")
    }

    /**
     * Without an entity or location it returns the device zone and stores nothing; it does not
     * push into the subject itself.
     */
    fun updateTimeZone(): Single<TimeZone> = EntityRepository.getEntity()?.location?.let { loc ->
        API.getTimeZone(loc.latitude, loc.longitude).map {
            TimeZone.getTimeZone(it)?.also { tz ->
                Log.d(TAG, "Time Zone: $it -> $tz")
                Registry.timezoneName = it
            } ?: throw RuntimeException("Zone Name '$it' didn't parse.")
        }
    } ?: run {
        Log.w(TAG, "No EntityLocation; No Coordinate contact on Entity. Returning Default TimeZone.")
        Single.just(TimeZone.getDefault())
    }

    @JvmStatic
    private var formatter: Formatter? = null
    /**
     * Not reentrant: the shared Formatter buffer is cleared and refilled on each call, so the
     * string is copied out before returning.
     */
    fun getFormattedDateToDate(start: Calendar, end: Calendar): String {
        // Reuse a single formatter between calls
        if (formatter == null)
            formatter = Formatter(StringBuilder())
        else
            (formatter!!.out() as StringBuilder).setLength(0)

        val tz = start.timeZone
        // Uses the zone's id, so daylight or standard time is resolved by the zone itself for
        // each instant.
        val timeZoneId = tz.id

        DateUtils.formatDateRange(null, formatter, start.timeInMillis, end.timeInMillis + 1,
                DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_ALL, timeZoneId)

        val s = formatter!!.toString()

        val locale = Locale.getDefault()
        // For Portuguese, every " de " between date parts is removed, giving a shorter abbreviated
        // range.
        return when (locale.language) {
            "pt" -> s.replace(" de ", " ")
            else -> s
        }
    }

    fun getFormattedDate(calendar: Calendar) = getFormattedDateTime(calendar.timeInMillis, false)

    /**
     * @param date to format
     * @return formatted Date
     */
    fun getFormattedDate(date: Date) = getFormattedDateTime(date.time, false)

    /**
     * @param calendar date to format
     * @return formatted DateTime
     */
    fun getFormattedDateTime(calendar: Calendar) = getFormattedDateTime(calendar.timeInMillis, true)

    /**
     * @param date to format
     * @return formatted DateTime
     */
    fun getFormattedDateTime(date: Date) = getFormattedDateTime(date.time, true)

    private fun getFormattedTime(date: Date = Date()): String = shortTimeFormatter.format(date)

    /**
     * With showTime the clock is always 24-hour, whatever the device setting; the year is always
     * shown. The Portuguese " de " removal matches getFormattedDateToDate.
     */
    fun getFormattedDateTime(timeInMillis: Long, showTime: Boolean): String {
        val df = if (showTime) {
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_ALL or DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_24HOUR
        } else {
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_ALL
        }
        var s = DateUtils.formatDateTime(null, timeInMillis, df)
        val locale = Locale.getDefault()
        return when (locale.language) {
            "pt" -> s.replace(" de ", " ")
            else -> s
        }
    }

    @JvmStatic
    fun daysDiff(day1: Calendar, day2: Calendar): Int {
        var d1 = day1.clone() as Calendar
        var d2 = day2.clone() as Calendar

        if (d1.get(Calendar.YEAR) == d2.get(Calendar.YEAR)) return abs(d1.get(Calendar.DAY_OF_YEAR) - d2.get(Calendar.DAY_OF_YEAR))

        // ensure diff is always positive
        if (d2.get(Calendar.YEAR) > d1.get(Calendar.YEAR)) {
            val temp = d2
            d2 = d1
            d1 = temp
        }

        // Example: later day 5, earlier day 360 of a 365-day year; the loop steps back one year
        // adding 365, giving 365 - 360 + 5 = 10.
        val day1OfYear = d1.get(Calendar.DAY_OF_YEAR)
        var count = 0
        while (d1.get(Calendar.YEAR) > d2.get(Calendar.YEAR)) {
            d1.add(Calendar.YEAR, -1)
            // getActualMaximum gives 366 for leap years, so each full year in between adds its
            // real length.
            count += d1.getActualMaximum(Calendar.DAY_OF_YEAR)
        }
        return count - d2.get(Calendar.DAY_OF_YEAR) + day1OfYear
    }

    fun getNowDate(): String = df.format(Date())
    fun getDateAsString(date: Date): String = df.format(date)
    fun getDateAsString(calendar: Calendar): String = df.format(calendar.time)

    @kotlin.jvm.JvmStatic
    fun getDateAsStringForHumansAndMachines(date: Date = Date()): String = df2.format(date)
    fun getSimpleDateAsStringForHumansAndMachines(date: Date): String = simpleDateFormat.format(date)
    /**
     * The parameter shadows the df property, so this formats with the caller's formatter.
     */
    fun getNowDate(df: SimpleDateFormat): String = df.format(Date(System.currentTimeMillis()))

    /**
     * Locale.US fixes English month abbreviations regardless of device language.
     */
    private val monthFormat = SimpleDateFormat("MMM", Locale.US)
    fun getMonth(date: Calendar): String = monthFormat.format(date.time)

    @JvmStatic
    fun simpleUpdateTime(context: Context, lifecycleProvider: LifecycleOwner, timeView: TextView) {
        // Updates only while the owner is started; the text is set on the main thread.
        updateEveryMinute(context, lifecycleProvider) {
            getFormattedLocalTime(true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { timeView.text = it }
                    .subscribeErrors(TAG, "simpleUpdateTime")
        }
    }

    @JvmStatic
    fun setupClock(context: Context, lifecycleProvider: LifecycleOwner, textView: TextView, color: Int) {
        textView.setTextColor(color)
        textView.isAllCaps = true
        // Stays hidden until the first tick's formatted time arrives and applyEntityTimeToTextView
        // makes it visible.
        textView.visibility = View.GONE
        // Sizes are density-scaled; at density 2.0 padding is 10 px and the icon is at most 24 px
        // square.
        textView.compoundDrawablePadding = (5 * ImageUtils.getDensity()).roundToInt()
        val timeIcon = Image.icon(R.drawable.ic_clock)
        val iconWidth = (12 * ImageUtils.getDensity()).roundToInt()
        timeIcon.apply { setCrop(false); setMaxWidth(iconWidth); setMaxHeight(iconWidth); setCrop(true); setClipPathForCrop(null) }.tint(color).placeOn(textView, CompoundPlacement.LEFT)
        updateEntityClockInTextViewEveryMinute(context, lifecycleProvider, textView)
    }

    @JvmStatic
    fun updateEntityClockInTextViewEveryMinute(context: Context, lifecycleProvider: LifecycleOwner, textView: TextView) =
            updateEveryMinute(context, lifecycleProvider) { applyEntityTimeToTextView(textView) }

    @JvmStatic
    fun updateEntityClockInTextViewEveryMinute(context: Context, textView: TextView) = updateEveryMinute(context) { applyEntityTimeToTextView(textView) }

    @JvmStatic
    fun updateLocalClockInTextViewEveryMinute(context: Context, textView: TextView) = updateEveryMinute(context) { applyLocalTimeToTextView(textView) }

    @JvmStatic
    fun updateCityClockInTextViewEveryMinute(context: Context, textView: TextView, lat: Double, lon: Double): Disposable {
        // Disposing the result cancels both the zone lookup and the later ticks; a zone parse
        // failure ends the chain through subscribeErrors.
        return updateCityZone(lat, lon)
                .doOnSubscribe { textView.text = "" }
                .flatMapCompletable { zone -> updateEveryMinuteObs(context) { applyCityTimeToTextView(textView, zone) }.ignoreElements() }
                .subscribeErrors(TAG, "updateEveryMinute")
    }

    private fun applyCityTimeToTextView(textView: TextView, tz: TimeZone) {
        getFormattedCityTime(tz)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { textView.visibility = View.VISIBLE; textView.text = it }
                .subscribeErrors(TAG, "setupClock")
    }

    private fun applyEntityTimeToTextView(textView: TextView) {
        getFormattedLocalTime()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { textView.visibility = View.VISIBLE; textView.text = it }
                .subscribeErrors(TAG, "setupClock")
    }

    private fun applyLocalTimeToTextView(textView: TextView) {
        CodeUtils.runOnUIThread {
            textView.visibility = View.VISIBLE
            // Resets the shared formatter's zone, since a city or entity clock may have left
            // another zone set.
            shortTimeFormatter.timeZone = TimeZone.getDefault()
            val s = shortTimeFormatter.format(Date())
            textView.text = s
        }
    }

    /**
     * runnable runs on the thread minuteTicks emits on, so the apply methods move to the main
     * thread themselves.
     */
    private fun updateEveryMinuteObs(context: Context, runnable: () -> Unit): Observable<Unit> =
            minuteTicks(context)
                    .doOnNext { runnable() }

    /**
     * takeUntil passes ON_DESTROY through and then completes, and the filter drops it. Each
     * ON_START opens a fresh tick stream that bindUntilEvent ends at ON_STOP, so ticks run only
     * between start and stop.
     */
    @JvmStatic
    private fun updateEveryMinute(context: Context, lifecycleProvider: LifecycleOwner, runnable: () -> Unit): Disposable =
            AndroidLifecycle.createLifecycleProvider(lifecycleProvider).lifecycle()
                    .takeUntil(Predicate { it == Lifecycle.Event.ON_DESTROY })
                    .filter { it == Lifecycle.Event.ON_START }
                    .flatMap { minuteTicks(context).bindUntilEvent(lifecycleProvider, Lifecycle.Event.ON_STOP) }
                    .doOnNext { runnable() }
                    .logSubscribe(TAG, "updateEveryMinute")
                    .subscribe(Functions.emptyConsumer(), logError(TAG, "updateEveryMinute"), logCompleted(TAG, "updateEveryMinute"))

    @JvmStatic
    private fun updateEveryMinute(context: Context, runnable: () -> Unit): Disposable =
            updateEveryMinuteObs(context, runnable)
                    .logSubscribe(TAG, "updateEveryMinute")
                    .subscribe(Functions.emptyConsumer(), logError(TAG, "updateEveryMinute"), logCompleted(TAG, "updateEveryMinute"))
}
