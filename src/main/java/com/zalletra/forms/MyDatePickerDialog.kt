/*
 * Shows an Android date picker opened at the given initial date, or at the current date, and
 * returns an Observable that emits the picked day as a UTC calendar and then completes. The
 * subject is returned at once and only the date-set listener feeds it, so subscribers get a value
 * only after the user confirms a date.
 */
package com.zalletra.forms

import android.app.DatePickerDialog
import android.content.Context
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

class MyDatePickerDialog(val context: Context) {

    fun show(minDate: Calendar?, initialDate: Calendar?, anyDate: Boolean = false): Observable<Calendar> {
        val res = BehaviorSubject.create<Calendar>()

        val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            val date = GregorianCalendar(year, month, dayOfMonth)
            date.timeZone = utc
            res.onNext(date)
            res.onComplete()
        }

        // The month from Calendar.MONTH is zero-based, the same base DatePickerDialog uses, so it
        // is passed on unchanged.
        val initialCalendar = initialDate ?: GregorianCalendar.getInstance()

        val year = initialCalendar.get(Calendar.YEAR)
        val month = initialCalendar.get(Calendar.MONTH)
        val day = initialCalendar.get(Calendar.DAY_OF_MONTH)

        val dialog = DatePickerDialog(context, dateSetListener, year, month, day)

        // The lower bound is skipped when anyDate is true or minDate is null.
        if (!anyDate && minDate != null) dialog.datePicker.minDate = minDate.timeInMillis
        dialog.setTitle("")
        dialog.show()
        return res
    }


    companion object {
        val utc = TimeZone.getTimeZone("UTC")
    }
}
