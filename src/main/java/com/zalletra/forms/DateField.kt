/*
 * Shows a date in a text field that can't be typed into; a tap opens a picker and writes the
 * chosen day as text. Two fields can be linked as start and end: the end's picker starts at the
 * start's pick, and a new start date after the end clears the end. Validation errors are updated
 * after each pick.
 */
package com.zalletra.forms

import android.annotation.SuppressLint
import android.content.Context
import com.renleren.common.extensions.subscribeErrors
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * A date picked with [MyDatePickerDialog] on a tap; the text shows it as ISO yyyy-MM-dd. DATE and
 * START_DATE start at today, END_DATE at the start date's pick; ANY_DATE takes any day.
 */
@SuppressLint("ViewConstructor")
class DateField(context: Context, override val formField: FormField) : TextField(context, formField) {

    /** The picked day, or null until one is picked. */
    var calendar: Calendar? = null
        private set

    /**
     * Links set by the form builder; with neither set, the field stands alone.
     */
    private var startDateView: DateField? = null
    private var endDateView: DateField? = null

    fun setStartDateView(view: DateField) { startDateView = view }
    fun setEndDateView(view: DateField) { endDateView = view }

    init {
        // Not focusable, so a tap opens the picker rather than the keyboard.
        isFocusable = false
        setOnClickListener {
            // When the start field has no pick, or there is no start field, the current moment is
            // passed as the lowest day.
            val minDate = startDateView?.calendar ?: GregorianCalendar.getInstance()
            // The current pick, if any, is passed as the picker's starting day. The flag tells the
            // picker whether the field is ANY_DATE.
            MyDatePickerDialog(context).show(minDate, calendar, formField.type == FormFieldType.ANY_DATE)
                .doOnNext { pick(it) }
                .subscribeErrors(TAG, "pick")
        }
    }

    private fun pick(date: Calendar) {
        calendar = date
        // Converts the Calendar's Date to an Instant, then to a local date in the device's zone,
        // and formats it as ISO yyyy-MM-dd.
        setText(DateTimeUtils.toInstant(date.time).atZone(ZoneId.systemDefault()).toLocalDate().format(DateTimeFormatter.ISO_LOCAL_DATE))
        // Checked again on every pick, so an earlier error goes away once a valid day is chosen.
        errorIsVisible = !isValid()
        // An end date before the new start date no longer holds
        endDateView?.let { end -> if (end.calendar?.before(date) == true) end.clear() }
    }

    /**
     * Only the end field is cleared this way; its error state is left as it was.
     */
    private fun clear() {
        calendar = null
        setText("")
    }

    companion object {
        private val TAG = DateField::class.java.simpleName
    }
}
