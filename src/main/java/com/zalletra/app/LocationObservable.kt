/*
 * Wraps the fused location API in Rx streams. It offers a blocking read of the last known fix, a
 * shared stream that merges the last fix with balanced-power updates and drops stale fixes, and a
 * Single that yields the final fix from a one-update request. Extensions check whether a fix is
 * recent and request the fine-location permission.
 */
package com.zalletra.app

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.location.Location
import android.os.SystemClock
import androidx.core.content.ContextCompat
import com.renleren.common.CFApp
import com.renleren.common.extensions.CFDuration
import com.renleren.common.extensions.timeout
import com.renleren.common.utils.Log
import com.google.android.gms.location.LocationRequest
import com.jakewharton.rx.replayingShare
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.TimeoutException
import xyz.fcampbell.rxplayservices.locationservices.RxFusedLocationApi

/**
 * Both timestamps count nanoseconds since boot, so changing the wall clock does not affect the
 * result.
 */
fun Location.withinTheLast(duration: CFDuration) : Boolean {
    return SystemClock.elapsedRealtimeNanos() - this.elapsedRealtimeNanos < duration.asNanos
}

object LocationObservable {

    private val TAG = LocationObservable::class.java.simpleName

    val context get() = CFApp.getStoredContext()
    /**
     * Built once, when the object is first used, from the context stored at that time.
     */
    private val locationApi = RxFusedLocationApi(context)

    /**
     * Each read builds a new request, so setNumUpdates(1) in single does not change the request
     * used by observable. Times are in milliseconds.
     */
    private val requestBalanced get() = LocationRequest()
            .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
            .setMaxWaitTime(10000)
            .setInterval(2000)
            .setFastestInterval(1000)
            .setExpirationDuration(50000)

    /**
     * Only logs a warning and never stops the caller from requesting a location.
     */
    private fun checkPermission() { with(ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
        if (this != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "Location Permission NOT granted!")
        }
    }}

    /**
     * Blocks the calling thread until the first fix whose provider is not "error" arrives. Any
     * exception returns null, including an empty stream. A timeout is only logged at info level.
     */
    val lastLocation: Location? get() {
        try {
            checkPermission()
            return locationApi
                    .getLastLocation()
                    .filter { it.provider != "error" }

                    .timeout(CFDuration(1, 13), TAG, "lastLocation.getLastLocation")
                    .blockingFirst()
        } catch (e: Exception) {
            if (e.cause is TimeoutException) {
                Log.i(TAG, "lastLocation didn't return within the specified timeout.")
            } else {
                Log.w(TAG, "lastLocation", e)
            }
            return null
        }
    }

    /**
     * Built once at initialisation. replayingShare keeps one upstream subscription for all
     * subscribers and replays the latest fix to late ones.
     */
    @SuppressLint("MissingPermission")
    val observable: Observable<Location> = Observable.mergeArray(
            locationApi.getLastLocation(),
            locationApi.requestLocationUpdates(requestBalanced))
            .filter {
                it.withinTheLast(CFDuration(5, 12))
            }
            .timeout(CFDuration(2, 12), TAG, "observable.merge")
            .replayingShare()

    /**
     * lastOrError emits only the last fix once the merged stream completes, and fails if nothing
     * was emitted.
     */
    @SuppressLint("MissingPermission")
    val single: Single<Location> = Observable.mergeArray(
            locationApi.getLastLocation(),
            locationApi.requestLocationUpdates(requestBalanced.setNumUpdates(1)))
            .timeout(CFDuration(1, 12), TAG, "single.merge")
            .lastOrError()

}

/**
 * replayingShare lets several subscribers share one permission request, and late subscribers
 * receive the last result.
 */
fun Activity.ensureLocationPermission(): Observable<Boolean> {
    return with(RxPermissions(this)) {
        request(ACCESS_FINE_LOCATION)
    }.replayingShare()
}
