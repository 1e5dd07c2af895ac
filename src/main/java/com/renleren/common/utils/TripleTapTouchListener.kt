package com.renleren.common.utils

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

/** Calls the listener on three taps, each within the double-tap timeout of the one before. */
class TripleTapTouchListener private constructor(private val listener: View.OnClickListener) : View.OnTouchListener {

    private var taps = 0
    private var lastTap = 0L

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            taps = if (event.eventTime - lastTap <= ViewConfiguration.getDoubleTapTimeout()) taps + 1 else 1
            lastTap = event.eventTime
            if (taps == 3) {
                taps = 0
                listener.onClick(view)
            }
        }
        return false
    }

    companion object {
        @JvmStatic
        fun set(view: View, listener: View.OnClickListener) = view.setOnTouchListener(TripleTapTouchListener(listener))
    }
}
