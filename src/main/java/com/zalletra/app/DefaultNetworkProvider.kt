/*
 * Exposes the connectivity manager's default-network stream, shared so that late subscribers at
 * once get the latest NetworkState.
 */
package com.zalletra.app

import com.jakewharton.rx.replayingShare
import io.reactivex.Observable

private object DefaultNetworkProvider : () -> Observable<NetworkState> {
    override fun invoke(): Observable<NetworkState> =
        NetworkObservable.connectivityManager.observeDefaultNetwork().replayingShare()
}
