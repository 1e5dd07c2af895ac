/*
 * Formatting extensions on Date and Calendar delegate to TimeUtils, and the Calendar versions
 * convert through time first. A Timer helper schedules a repeating task and stops it once the
 * callback returns true.
 */
package com.zalletra

import com.zalletra.util.TimeUtils

import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask

fun Date.dateTimeToString(): String {
    return TimeUtils.getDateAsStringForHumansAndMachines(this)
}

fun Date.timestampToString(): String {
    return TimeUtils.df.format(this)
}

fun Date.dateToString(): String {
    return TimeUtils.getSimpleDateAsStringForHumansAndMachines(this)
}

fun Calendar.dateTimeToString(): String {
    val date = time
    return TimeUtils.getDateAsStringForHumansAndMachines(date)
}

fun Calendar.timestampToString(): String {
    val date = time
    return TimeUtils.df.format(date)
}

fun Calendar.dateToString(): String {
    val date = time
    return TimeUtils.getSimpleDateAsStringForHumansAndMachines(date)
}

fun Timer.scheduleAtFixedRate(delayMillis: Long, periodMillis: Long, function: () -> Boolean): TimerTask {
    val timerTask: TimerTask = object : TimerTask() {
        override fun run() {
            // Returning true cancels the Timer itself, not only this task, so every other task on
            // that timer stops as well.
            if (function()) this@scheduleAtFixedRate.cancel()
        }
    }

    scheduleAtFixedRate(timerTask, delayMillis, periodMillis)

    return timerTask
}
