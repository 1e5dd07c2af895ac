/*
 * A Google map view that reports every touch to an optional listener. For the length of a gesture,
 * it also asks a chosen ancestor not to intercept touches, so a scrolling parent does not take map
 * pans. Both happen in dispatchTouchEvent before the map itself gets the event.
 */
package com.renleren.common.widgets

import android.content.Context
import android.view.MotionEvent
import android.view.ViewGroup
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView

/**
 * A MapView that tells a listener about touches, and keeps a scrolling ancestor from taking the
 * gesture while the map is being touched.
 */
class CFMapView(context: Context, options: GoogleMapOptions) : MapView(context, options) {

    fun interface OnMapTouchListener {
        fun onTouch(event: MotionEvent)
    }

    private var onMapTouchListener: OnMapTouchListener? = null

    /** The ancestor asked not to intercept touches during a gesture on the map. */
    var viewToDisallowInterceptTouchEvent: ViewGroup? = null

    fun setOnMapTouchListener(listener: OnMapTouchListener?) {
        onMapTouchListener = listener
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // The request is set on DOWN so the whole gesture reaches the map. It is cleared on UP
            // and on CANCEL, or the ancestor would stay blocked after the gesture ends.
            MotionEvent.ACTION_DOWN -> viewToDisallowInterceptTouchEvent?.requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> viewToDisallowInterceptTouchEvent?.requestDisallowInterceptTouchEvent(false)
        }
        // The listener sees every event, moves included, before the map does; it cannot change how
        // the event is dispatched.
        onMapTouchListener?.onTouch(event)
        return super.dispatchTouchEvent(event)
    }
}
