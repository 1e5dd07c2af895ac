/*
 * Shows one event as a row: the constructor inflates R.layout.events_row into this LinearLayout
 * and gives each text view the same regular font. After that, a caller fills the row by calling
 * the setter methods, and each setter reads one Event. Child views are looked up lazily by id, so
 * none may be touched before the inflate in init runs. setDate shows a paired start/end layout, a
 * single-date layout, or neither. setDistance and setTime build their text and pass it to
 * ViewUtils.setVisibleText.
 */
package com.zalletra.events

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.renleren.common.extensions.setGone
import com.renleren.common.utils.UIL
import com.renleren.common.utils.ViewUtils
import com.zalletra.R
import com.zalletra.app.t
import com.zalletra.content.ContentDetailActivity
import com.zalletra.content.PlaceIntentBuilder
import com.zalletra.places.BasePoiAdapter
import com.zalletra.places.BookIcon
import com.zalletra.requests.BookingUiHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import pt.beware.RouteCore.Event

class EventsCompactListItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Each lookup runs once on first access and its result is kept, so a first access before the
     * inflate would keep a missing view.
     */
    private val imageView by lazy { findViewById<ImageView>(R.id.eventImage) }
    private val name by lazy { findViewById<TextView>(R.id.eventName) }
    private val location by lazy { findViewById<TextView>(R.id.eventLocation) }
    private val timeView by lazy { findViewById<TextView>(R.id.time) }
    private val startDateLabel by lazy { findViewById<AppCompatTextView>(R.id.startDate) }
    private val endDateLabel by lazy { findViewById<AppCompatTextView>(R.id.endDate) }
    private val startDateMonthLabel by lazy { findViewById<AppCompatTextView>(R.id.startDateMonth) }
    private val endDateMonthLabel by lazy { findViewById<AppCompatTextView>(R.id.endDateMonth) }
    private val startOrEndDateMonthLabel by lazy { findViewById<AppCompatTextView>(R.id.startOrEndDateMonth) }
    private val startOrEndDateLabel by lazy { findViewById<AppCompatTextView>(R.id.startOrEndDate) }
    private val bookableView by lazy { findViewById<BookIcon>(R.id.bookable) }
    private val selector by lazy { findViewById<View>(R.id.selectorView) }
    private val layoutStartAndEndDateView by lazy { findViewById<LinearLayout>(R.id.layoutStartAndEndDate) }
    private val layoutStartOrEndDateView by lazy { findViewById<LinearLayout>(R.id.layoutStartOrEndDate) }

    init {
        // Attaching the children here must come before the font lines below, because they are the
        // first to force the lazy lookups.
        LayoutInflater.from(context).inflate(R.layout.events_row, this, true)

        name.typeface = ResourcesCompat.getFont(name.context, R.font.opensansregular)
        location.typeface = ResourcesCompat.getFont(location.context, R.font.opensansregular)
        timeView.typeface = ResourcesCompat.getFont(timeView.context, R.font.opensansregular)
        startDateLabel.typeface = ResourcesCompat.getFont(startDateLabel.context, R.font.opensansregular)
        endDateLabel.typeface = ResourcesCompat.getFont(endDateLabel.context, R.font.opensansregular)
        startDateMonthLabel.typeface = ResourcesCompat.getFont(startDateMonthLabel.context, R.font.opensansregular)
        endDateMonthLabel.typeface = ResourcesCompat.getFont(endDateMonthLabel.context, R.font.opensansregular)
        startOrEndDateMonthLabel.typeface = ResourcesCompat.getFont(startOrEndDateMonthLabel.context, R.font.opensansregular)
        startOrEndDateLabel.typeface = ResourcesCompat.getFont(startOrEndDateLabel.context, R.font.opensansregular)
    }

    fun setName(e: Event) {
        name.text = e.name
    }

    fun setImage(e: Event) {
        UIL.displayImage(e.firstGalleryUrl, imageView)
    }

    fun setBooking(e: Event) {
        BookingUiHelper.Companion.initBookingButton(bookableView, e)
    }

    /**
     * Replaces any earlier listener on the selector, and starts the detail screen with the context
     * passed in, not the view's own.
     */
    fun setOnCLick(e: Event, context: Context) {
        selector.setOnClickListener {
            PlaceIntentBuilder(context, ContentDetailActivity::class.java).point(e).start()
        }
    }

    fun setDistance(e: Event, position: Int) {
        // A location of exactly 0.0, 0.0 counts as having no location, which gives an empty
        // distance.
        val distance = if (e.location.latitude == 0.0 && e.location.longitude == 0.0) {
            ""
        } else {
            BasePoiAdapter.distanceToText(e.lastDistance)
        }

        // Only the row at position 0 with a non-empty distance gets the text from
        // t("from_your_location") with %distance% replaced. Every other row gets the plain
        // distance, which may be empty.
        ViewUtils.setVisibleText(location, if (distance.isNotEmpty() && position == 0) {
            t("from_your_location").replace("%distance%", distance)
        } else {
            distance
        })
    }

    fun setDate(e: Event) {
        val startDate: Calendar? = e.startDateOriginal
        val endDate: Calendar? = e.endDateOriginal

        when {
            // Calendar equality compares the instant and the calendar settings, so two Calendars
            // on the same day but at different times still take this two-date branch.
            startDate != null && endDate != null && startDate != endDate -> {
                layoutStartAndEndDateView.visibility = View.VISIBLE
                layoutStartOrEndDateView.setGone(true)
                // This sets right gravity again on every call, so a row that was centered earlier
                // does not keep centered gravity.
                endDateMonthLabel.gravity = Gravity.RIGHT
                startDateLabel.text = getDay(startDate)

                // For example, day 3 to day 9 in one month and year puts a single month label
                // under the end day only. Dates in different months label both days.
                ViewUtils.setVisibleText(startDateMonthLabel, if (getMonthAndYear(startDate) != getMonthAndYear(endDate)) {
                    getMonthAndYear(startDate)
                } else {
                    endDateMonthLabel.gravity = Gravity.CENTER_HORIZONTAL
                    ""
                })

                endDateLabel.text = getDay(endDate)
                ViewUtils.setVisibleText(endDateMonthLabel, getMonthAndYear(endDate))
            }
            // With one start date, or two equal dates, only the single layout shows, and it shows
            // the start date.
            startDate != null && (endDate == null || startDate == endDate) -> {
                layoutStartAndEndDateView.setGone(true)
                layoutStartOrEndDateView.visibility = View.VISIBLE
                startOrEndDateLabel.text = getDay(startDate)
                startOrEndDateMonthLabel.text = getMonthAndYear(startDate)
            }
            // With only an end date, the single layout shows the end date.
            startDate == null && endDate != null -> {
                layoutStartAndEndDateView.setGone(true)
                layoutStartOrEndDateView.visibility = View.VISIBLE
                startOrEndDateLabel.text = getDay(endDate)
                startOrEndDateMonthLabel.text = getMonthAndYear(endDate)
            }
            else -> {
                // With no dates at all, both date layouts are gone.
                layoutStartAndEndDateView.setGone(true)
                layoutStartOrEndDateView.setGone(true)
            }
        }
    }

    private fun getDay(date: Calendar): String {
        // The day is not padded, so the 5th shows as "5".
        return date[Calendar.DAY_OF_MONTH].toString()
    }

    @SuppressLint("SimpleDateFormat")
    private fun getMonthAndYear(date: Calendar): String {
        // The month abbreviation is formatted and upper-cased in the default locale, then a space
        // and the full year are added.
        return SimpleDateFormat("MMM").format(date.time).toUpperCase() + " " + date[Calendar.YEAR]
    }

    fun setTime(e: Event) {
        val startTime = e.startTime
        // An end time is used only together with a start time, so a lone end time yields null. For
        // example, "10:00" and "12:00" give "10:00 • 12:00", and a text that is empty after
        // trimming becomes null.
        val timeText = if (startTime != null) {
            val endTime1 = e.endTime
            val timeText1 = if (endTime1 != null) startTime + " • " + endTime1 else startTime
            timeText1.trim().takeIf { it.isNotEmpty() }
        } else {
            null
        }

        ViewUtils.setVisibleText(timeView, timeText)
    }
}
