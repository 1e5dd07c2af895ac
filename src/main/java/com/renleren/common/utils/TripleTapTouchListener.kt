/*
 * Counts quick ACTION_DOWN events on one view and hands the third to a long-click listener.
 */
package com.renleren.common.utils

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

/** Calls the listener on three taps, each within the double-tap timeout of the one before; it says whether it took them. */
class TripleTapTouchListener private constructor(private val listener: View.OnLongClickListener) : View.OnTouchListener {

    private var taps = 0
    private var lastTap = 0L

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            // A gap over the timeout restarts the count at 1: with a 300 ms timeout, downs at 0,
            // 200 and 450 ms fire.
            taps = if (event.eventTime - lastTap <= ViewConfiguration.getDoubleTapTimeout()) taps + 1 else 1
            lastTap = event.eventTime
            if (taps == 3) {
                // Reset so a fourth tap starts a new series.
                taps = 0
                return listener.onLongClick(view)
            }
        }
        // Other touches are not consumed, so the view still handles them.
        return false
    }

    companion object {
        @JvmStatic
        fun set(view: View, listener: View.OnLongClickListener) = view.setOnTouchListener(TripleTapTouchListener(listener))
    }
}
