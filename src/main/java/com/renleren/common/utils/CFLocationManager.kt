/*
 * Tracks the device location from the network and GPS providers and fans each fix out to
 * listeners, also serving as a Google Maps LocationSource. Adding a listener or asking for
 * lastLocationTask starts updates, and removing the last listener stops them. lastLocation holds
 * the newest fix and falls back to the providers' last known location. Tasks still waiting
 * complete with the next fix.
 */
package com.renleren.common.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.core.content.ContextCompat
import bolts.Task
import bolts.TaskCompletionSource
import com.google.android.gms.maps.LocationSource
import com.renleren.common.CFApp

/**
 * The device's location for maps and lists: while started (and the app has a location
 * permission) it follows the network and GPS providers and hands each fix to its listeners.
 */
open class CFLocationManager : LocationSource, LocationListener {

    /**
     * An insertion-ordered set, so a listener added twice is notified only once.
     */
    private val listeners = LinkedHashSet<LocationSource.OnLocationChangedListener>()
    /**
     * Tasks waiting for a fix; the list is read and cleared only under its own lock.
     */
    private val waiting = mutableListOf<TaskCompletionSource<Location>>()
    private var started = false

    private val systemManager get() = CFApp.storedContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** The last fix, or the providers' last known location. */
    var lastLocation: Location? = null
        get() = field ?: lastKnownLocation()
        /**
         * Even after clear, the getter falls back to the providers' last known location.
         */
        private set

    /**
     * The newest cached fix among the enabled providers, by time; null when there is none or no
     * permission.
     */
    @SuppressLint("MissingPermission")
    private fun lastKnownLocation(): Location? = if (!hasPermission()) null else
        systemManager.getProviders(true).mapNotNull { systemManager.getLastKnownLocation(it) }.maxByOrNull { it.time }

    /** The last location now, or the next fix. */
    val lastLocationTask: Task<Location>
        get() = lastLocation?.let { Task.forResult(it) }
            ?: if (!hasPermission()) Task.forError<Location>(SecurityException("No location permission")) else TaskCompletionSource<Location>().also {
            // The task is registered before start, so the first fix that start brings completes
            // it.
            synchronized(waiting) { waiting += it }
            start()
        }.task

    @SuppressLint("MissingPermission")
    open fun start() {
        // Repeated calls do not register twice. Without permission nothing starts and started
        // stays false, so a later call can try again.
        if (started || !hasPermission()) return
        started = true
        for (provider in systemManager.getProviders(true).filter { it == LocationManager.NETWORK_PROVIDER || it == LocationManager.GPS_PROVIDER }) {
            // At most one update every 10 seconds or per 10 metres moved, delivered on the main
            // thread.
            systemManager.requestLocationUpdates(provider, 10_000L, 10f, this, Looper.getMainLooper())
        }
    }

    open fun stop() {
        if (!started) return
        started = false
        // One call removes the updates of both providers, because both deliver to this object.
        systemManager.removeUpdates(this)
    }

    /** Forgets the last fix. */
    open fun clear() {
        // Clears only the stored fix; the getter can still return a last known location.
        lastLocation = null
    }

    override fun activate(listener: LocationSource.OnLocationChangedListener) = addListenerAndLocate(listener)

    /** Adds the listener, starts locating and gives it the last location at once when there is one. */
    fun addListenerAndLocate(listener: LocationSource.OnLocationChangedListener) {
        listeners += listener
        start()
        // A new listener gets a location at once instead of waiting for the next fix.
        lastLocation?.let { listener.onLocationChanged(it) }
    }

    fun removeListener(listener: LocationSource.OnLocationChangedListener) {
        listeners -= listener
    }

    /**
     * LocationSource.deactivate removes every listener and so stops updates.
     */
    override fun deactivate() = deactivate(null)

    /** Removes the listener (all of them for null); locating stops when none is left. */
    open fun deactivate(listener: LocationSource.OnLocationChangedListener?) {
        if (listener == null) listeners.clear() else listeners -= listener
        if (listeners.isEmpty()) stop()
    }

    override fun onLocationChanged(location: Location) {
        lastLocation = location
        listeners.toList().forEach { it.onLocationChanged(location) }
        // The waiting list is copied and emptied under the lock, and the tasks are completed
        // outside it; trySetResult has no effect on a task that is already done.
        synchronized(waiting) { waiting.toList().also { waiting.clear() } }.forEach { it.trySetResult(location) }
    }

    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}

    companion object {
        /**
         * Either fine or coarse permission is enough.
         */
        @JvmStatic
        fun hasPermission(): Boolean = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(CFApp.storedContext, it) == PackageManager.PERMISSION_GRANTED }
    }
}
