/*
 * Works like the Point list adapter, but each row is a Content wrapper and the distance is kept on
 * its original Point. After useLocation registers the adapter with LocationManager, each accepted
 * fix calls setDistanceTo on every wrapper's original and re-sorts by original.lastDistance.
 * updateLocation only records the manager's current location, and addSorted measures newly added
 * wrappers against it.
 */
package com.zalletra.places

import android.content.Context
import android.location.Location
import android.view.View
import com.renleren.common.utils.CFArrayAdapter2
import com.renleren.common.utils.Log
import com.renleren.common.utils.UnitUtils
import com.google.android.gms.maps.LocationSource
import com.zalletra.common.LocationManager
import com.zalletra.content.Content
import com.zalletra.content.ContentDetailActivity
import com.zalletra.content.PlaceIntentBuilder
import pt.beware.RouteCore.Point

abstract class BasePointContentAdapter<T : Point, C: Content<out T>, V : View>(context: Context, private val objects: List<C>, setInitialLocation: Boolean) : CFArrayAdapter2<C, V>(context, objects), LocationSource.OnLocationChangedListener {

    // Declared before init, which may store the initial location in it.
    private var location: Location? = null

    init {
        if (setInitialLocation) {
            setInitialLocation()
        }
    }

    private fun setInitialLocation() {
        LocationManager.manager.currentSelectedLocation?.let { onLocationChanged(it) }
    }

    fun updateLocation() {
        location = LocationManager.manager.currentSelectedLocation
    }

    fun useLocation() {
        LocationManager.manager.addListenerAndLocate(this)
    }

    fun stopLocating() {
        LocationManager.manager.removeListener(this)
    }

    override fun onLocationChanged(location: Location?) {
        if (location != null) {
            // A null stored location lets the first fix through. After that, a fix must be 100 m
            // or more from the stored one, so 120 m passes and 99 m is dropped.
            if (this.location?.let { it.distanceTo(location) >= 100 } != false) {
                Log.v("Location! $location")
                this.location = location
                updateObjectLocations(location)
                sort()
            } else Log.v("nope")
        } else {
            Log.v("nope")
        }
    }

    /**
     * Reads the manager's location when no argument is given. If none is known, the originals keep
     * their old distances.
     */
    fun updateObjectLocations(location: Location? = LocationManager.manager.currentSelectedLocation) {
        if (location == null) {
            Log.d(TAG, "updateObjectLocations: No location")
            return
        }
        Log.d("PLACES", "Update object location for ${location.latitude} lon ${location.longitude}")
        for (POI in objects) {
            POI.original.setDistanceTo(location)
        }
    }

    fun addSorted(result: List<C>) {
        // Without a stored location, new wrappers keep whatever lastDistance their original
        // already has.
        location?.let { location -> result.forEach { it.original.setDistanceTo(location) } }
        // Notification stays off during addAll and is restored before the reorder.
        setNotifyOnChange(false)
        addAll(result)
        setNotifyOnChange(true)
        sort()
    }

    open fun sort() {
        sort(Comparator { a, b ->
            val (x, y) = a.original.lastDistance to b.original.lastDistance
            // Null distances go before any number, and two nulls compare equal, so 30, null, 10
            // orders as null, 10, 30.
            when {
                x == y -> 0
                x == null -> -1
                y == null -> 1
                else -> x.compareTo(y)
            }
        })
    }

    companion object {
        private val TAG = BasePointContentAdapter::class.java.simpleName
        @JvmStatic
        fun distanceToText(distanceTo: Float?): String {
            // The float is cut to Int before formatting, so 99.9 becomes 99. Null yields an empty
            // string.
            return if (distanceTo != null) UnitUtils.stringForDistance(distanceTo.toInt()) else ""
        }

        @JvmStatic
        fun <T: Point>openPoint(context: Context, item: T) {
            if (item.hasContents()) PlaceIntentBuilder(context, ContentDetailActivity::class.java).point(item).start()
        }
    }
}
