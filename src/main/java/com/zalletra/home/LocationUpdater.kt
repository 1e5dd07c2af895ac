/*
 * Gets the device location and reports it to the server only when the device has moved far enough.
 * getLocation returns the fused provider's last known location. If there is none, it falls back to
 * live updates, throttled to one every 10 seconds. updateLocation requests fine-location
 * permission, takes the first location and skips the send when that location is under 1000 m from
 * the stored one. Otherwise it stores the new location, sends it through API and logs the outcome.
 * The stored location in lastDistance is shared across calls and also stops a new run while
 * CFLocation.isLocationNewerThan reports it newer than 300.
 */
package com.zalletra.home

import android.Manifest
import android.annotation.SuppressLint
import android.location.Location
import com.renleren.common.extensions.canLog
import com.renleren.common.utils.CFLocation
import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import com.google.android.gms.location.LocationRequest
import com.zalletra.BuildConfig
import com.zalletra.services.API
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit
import xyz.fcampbell.rxplayservices.locationservices.RxFusedLocationApi

object LocationUpdater {
    @SuppressLint("MissingPermission")
    fun getLocation(activity: HomeActivity): Observable<Location> {
        // Lazy, so the request is built only if the live-update fallback is subscribed.
        val locationRequest by lazy {
            LocationRequest.create().setInterval(100).setFastestInterval(100).setSmallestDisplacement(5f).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        }

        val rxFusedLocationApi = RxFusedLocationApi(activity)

        // Without a known last location, fall back to live location updates.
        return rxFusedLocationApi.lastLocation.switchIfEmpty(ObservableSource<Location> { observer ->
            rxFusedLocationApi.requestLocationUpdates(locationRequest)
                    .onErrorResumeNext(Function<Throwable, Observable<Location>> { error -> Observable.error(HomeUpdateLocationFailed(error)) })
                    .throttleLast(10, TimeUnit.SECONDS)
                    .subscribe(observer)
        })
    }

    /**
     * Wraps failures from live updates so they stay distinguishable from other errors.
     */
    class HomeUpdateLocationFailed(cause: Throwable) : Exception(cause)

    /**
     * The last location accepted for sending; it is set before the send finishes, so a failed send
     * still counts.
     */
    private var lastDistance: Location? = null

    fun updateLocation(activity: HomeActivity) {
        if (BuildConfig.allowCustomerSet) return
        if (lastDistance?.let { CFLocation.isLocationNewerThan(it, 300) } == true) return

        val tag = "Home.updateLocation"
        val msg = "updateLocation"
        // The permission result is ignored by flatMap, so getLocation runs whether or not the
        // permission was granted.
        var single = RxPermissions(activity)
                .request(Manifest.permission.ACCESS_FINE_LOCATION)
                .flatMap {
                    getLocation(activity = activity)
                }.firstElement()
                .flatMapSingle { location ->
                    lastDistance?.let { location.distanceTo(it) }?.let {
                        // For example, 800 m from the stored location succeeds with "too close to
                        // latest" and keeps the old location.
                        if (it < 1000) {
                            return@flatMapSingle Single.just("too close to latest")
                        }
                    }
                    lastDistance = location
                    Completable.create { emitter ->
                        API.sendCoordinates(location).continueWith {
                            // tryOnError does not throw if the downstream was already disposed.
                            if (it.isFaulted) emitter.tryOnError(it.error) else emitter.onComplete()
                        }
                    }.andThen(Single.just("Coordinate sent"))
                }
        if (canLog) {
            single = single.doOnSubscribe { Log.v(tag, "$msg [Subscribe]${if (CodeUtils.isMainThread()) " [MainThread]" else ""}") }
        }
        if (canLog) {
            single = single.doOnDispose { Log.v(tag, "$msg [Disposed]") }
        }
        // The returned disposable is not kept, so the chain runs until it completes or fails.
        single.subscribe(
                { Log.d(tag, "$msg [Success: $it]") }
        ) { e: Throwable ->
            if (e is CompositeException) {
                Log.w(tag, "$msg: error: ${e.message}")
                // Logs each inner cause with its own stack trace.
                e.exceptions.forEach {
                    Log.w(tag, "  \\--> $msg: error ${it.message}", it)
                }
            } else {
                Log.w(tag, "$msg: error: $e", e)
            }
        }
    }
}
