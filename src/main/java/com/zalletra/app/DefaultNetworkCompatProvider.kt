/*
 * Builds one shared stream of NetworkState, using observeDefaultNetwork on API 24 and later. On
 * older devices, it combines the connection pair with two reachability checks and folds the three
 * into an OldNetworkUpdate or Unavailable. The checks are restarted only when the connected flag
 * changes. replayingShare gives late subscribers the latest state at once.
 */
package com.zalletra.app

import android.net.ConnectivityManager
import android.os.Build
import com.renleren.common.extensions.Optional
import com.renleren.common.utils.Log
import com.zalletra.app.NetworkObservable.NetworkTestResult
import com.zalletra.app.NetworkState.OldNetworkUpdate
import com.jakewharton.rx.replayingShare
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import java.net.NetworkInterface

private object DefaultNetworkCompatProvider : () -> Observable<NetworkState> {

    override fun invoke(): Observable<NetworkState> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NetworkObservable.observeDefaultNetwork
        } else {
            // combineLatest waits until all three sources have emitted. While disconnected, both
            // checks emit an empty Optional at once, so Unavailable still comes through without
            // waiting for a network request.
            Observables.combineLatest(
                NetworkObservable.networkConnectionObservable,
                NetworkObservable.networkConnectionObservable
                    .map { it.first }
                    .distinctUntilChanged()
                    .switchMap { if (it) NetworkObservable.googleReachableXPTO.map { Optional(it) } else Observable.just(Optional<NetworkTestResult>(null)) },
                NetworkObservable.networkConnectionObservable
                    .map { it.first }
                    .distinctUntilChanged()
                    .switchMapSingle { if (it) NetworkObservable.backofficeReachableXPTO.map{Optional(it)} else Single.just(Optional<Boolean>(null)) }
            ) { connectionInfo, googleXPTO, backofficeXPTO ->
                if (connectionInfo.first) {
                    // Any transport label other than the exact string WIFI counts as cellular
                    // below.
                    val transportWifi = connectionInfo.second == "WIFI"

                    // Before Lollipop, a VPN is inferred from any interface that is up and has
                    // tun, ppp or pptp in its name.
                    val hasVPN = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        NetworkInterface.getNetworkInterfaces().asSequence()
                            .firstOrNull { networkInterface -> networkInterface.isUp && (networkInterface.name.contains("tun") || networkInterface.name.contains("ppp") || networkInterface.name.contains("pptp")) } != null
                    } else {
                        NetworkObservable.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN)?.isConnectedOrConnecting == true
                    }

                    Log.i(NetworkObservable.TAG, connectionInfo.second + " • Google: ${googleXPTO.item} • Backoffice: ${backofficeXPTO.item}")

                    // A captive portal result counts for hasInternet but not for isValidated, and
                    // a true backoffice result satisfies both. For example, CAPTIVE_PORTAL with a
                    // false backoffice result gives hasInternet true and isValidated false.
                    OldNetworkUpdate(
                        transportCellular = !transportWifi,
                        transportWifi = transportWifi,
                        hasInternet = googleXPTO.item == NetworkTestResult.OK || googleXPTO.item == NetworkTestResult.CAPTIVE_PORTAL || backofficeXPTO.item == true,
                        isValidated = googleXPTO.item == NetworkTestResult.OK || backofficeXPTO.item == true,
                        hasCaptivePortal = googleXPTO.item == NetworkTestResult.CAPTIVE_PORTAL,
                        isNotMetered = transportWifi,
                        isNotVpn = hasVPN == false
                    )
                } else {
                    NetworkState.Unavailable
                }
            }
        }.replayingShare()
}
