/*
 * Shows a 24-hour time picker and returns an Observable that emits the chosen time as "H:mm" text
 * and then completes. The picker opens at the time parsed from initialTime, or at the current time
 * when that text is missing or does not parse.
 */
package com.zalletra.forms

import android.app.TimePickerDialog
import android.content.Context
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.Calendar
import java.util.GregorianCalendar

class MyTimePickerDialog(val context: Context) {

    fun show(initialTime: String?): Observable<String> {
        val res = BehaviorSubject.create<String>()

        val timeSetListener = TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
            val time = "$hourOfDay:${minute.toString().padStart(2, '0')}"
            res.onNext(time)
            res.onComplete()
        }

        // Uses "H:mm" / "HH:mm" from the initial time if present, otherwise the current time
        val (h, m) = initialTime?.trim()?.takeIf { it.isNotEmpty() }?.take(5)?.takeIf { it.matches(Regex("\\d?\\d:\\d\\d")) }?.split(':')?.map { it.toInt() }
            ?.let { it[0] to it[1] }
            ?: GregorianCalendar.getInstance().let { Pair(it.get(Calendar.HOUR_OF_DAY), it.get(Calendar.MINUTE)) }

        val dialog = TimePickerDialog(context, timeSetListener, h, m, true)
        dialog.setTitle("")
        dialog.show()
        return res

    }
}
