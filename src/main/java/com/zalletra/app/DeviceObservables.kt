package com.zalletra.app

import android.location.Location
import com.jakewharton.rx.replayingShare
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables

interface DeviceObservables {

    val internetConnected: Observable<Boolean>

    /**
     * Emits whether the server is reachable.
     */
    val serverReachable: Observable<Boolean>

    /**
     * Emits nothing when the server is available and an error when not available.
     */
    val serverReachableOrException: Completable

    val appInForeground: Observable<Boolean>

    /**
     * Emits true only while the app is foregrounded and the server is reachable; the latest value
     * is replayed to new subscribers.
     */
    val appVisibleAndOnline: Observable<Boolean>
        get() = Observables.combineLatest(AppObservables.system.appInForeground, AppObservables.system.serverReachable) { appInForeground, serverReachable -> appInForeground && serverReachable }.replayingShare()

    val locations: Observable<Location>
    val location: Single<Location>
    val lastLocation: Location?
}
