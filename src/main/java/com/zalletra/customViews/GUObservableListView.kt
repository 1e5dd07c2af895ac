/*
 * Wraps ObservableListView so touch handling can be switched off with isScrollingEnabled. When the
 * flag is false, the list declines the ACTION_DOWN that starts a gesture and never intercepts
 * touches meant for its children. Every other action still goes to the superclass.
 */
package com.zalletra.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import com.github.ksoichiro.android.observablescrollview.ObservableListView

class GUObservableListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ObservableListView(context, attrs, defStyle) {

    var isScrollingEnabled = true

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            // Only ACTION_DOWN checks the flag. When it is false, control leaves the when and
            // reaches the final return false, so the list does not claim the gesture.
            MotionEvent.ACTION_DOWN -> if (isScrollingEnabled) {
                return super.onTouchEvent(ev)
            }
            else -> return super.onTouchEvent(ev)
        }
        return false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returning false lets child rows keep receiving the touch stream instead of the list
        // taking it over.
        if (isScrollingEnabled) {
            return super.onInterceptTouchEvent(ev)
        }
        return false
    }

    companion object {
        private val TAG = GUObservableListView::class.java.simpleName
    }
}
