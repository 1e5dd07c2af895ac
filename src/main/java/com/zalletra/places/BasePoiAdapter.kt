/*
 * Keeps a list adapter of Point items ordered by their distance from the selected location.
 * Calling useLocation registers the adapter as a LocationManager listener, and stopLocating
 * removes it. Each accepted fix calls setDistanceTo on every item and then re-sorts by
 * lastDistance. updateLocation only stores the manager's current location, which addSorted later
 * uses to measure new items before inserting them.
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
import com.zalletra.content.ContentDetailActivity
import com.zalletra.content.PlaceIntentBuilder
import pt.beware.RouteCore.Point

abstract class BasePoiAdapter<T : Point, V : View>(context: Context, private val objects: List<T>, setInitialLocation: Boolean) : CFArrayAdapter2<T, V>(context, objects), LocationSource.OnLocationChangedListener {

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
            // A fix is accepted when no location is stored yet, because the let yields null and
            // null != false. After that, a fix must lie at least 100 m from the stored one, so a
            // fix 60 m away is ignored and does not trigger a re-sort.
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
     * The default argument is read from the manager at call time. With no known location, every
     * item keeps its previous distance.
     */
    fun updateObjectLocations(location: Location? = LocationManager.manager.currentSelectedLocation) {
        if (location == null) {
            Log.d(TAG, "updateObjectLocations: No location")
            return
        }
        Log.d("PLACES", "Update object location for ${location.latitude} lon ${location.longitude}")
        for (POI in objects) {
            POI.setDistanceTo(location)
        }
    }

    fun addSorted(result: List<T>) {
        location?.let { location -> result.forEach { it.setDistanceTo(location) } }
        // addAll runs with change notification off, and notification is switched back on before
        // sort() reorders the list.
        setNotifyOnChange(false)
        addAll(result)
        setNotifyOnChange(true)
        sort()
    }

    open fun sort() {
        sort(Comparator { a, b ->
            val (x, y) = a.lastDistance to b.lastDistance
            // Items without a distance sort first, so distances 250, null, 40 end up as null, 40,
            // 250.
            when {
                x == y -> 0
                x == null -> -1
                y == null -> 1
                else -> x.compareTo(y)
            }
        })
    }

    companion object {
        private val TAG = BasePoiAdapter::class.java.simpleName
        @JvmStatic
        fun distanceToText(distanceTo: Float?): String {
            // The float is truncated toward zero before formatting, so 12.9 is passed as 12. A
            // null distance gives an empty string.
            return if (distanceTo != null) UnitUtils.stringForDistance(distanceTo.toInt()) else ""
        }

        @JvmStatic
        fun <T: Point>openPoint(context: Context, item: T) {
            // Does nothing for points whose hasContents() is false.
            if (item.hasContents()) PlaceIntentBuilder(context, ContentDetailActivity::class.java).point(item).start()
        }
    }
}
