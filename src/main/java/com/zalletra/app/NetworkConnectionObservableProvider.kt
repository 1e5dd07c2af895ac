/*
 * Re-reads the connected network on each connectivity broadcast, starting from a read taken when
 * the stream is built. It drops repeated pairs and shares the latest pair with all subscribers.
 */
package com.zalletra.app

import com.renleren.common.extensions.debugLog
import com.jakewharton.rx.replayingShare
import io.reactivex.Observable

private object NetworkConnectionObservableProvider : () -> Observable<Pair<Boolean, String>> {
    override fun invoke(): Observable<Pair<Boolean, String>> {
        return NetworkObservable.connectivityBroadcast
            .map { NetworkObservable.connectedNetwork() }
            .startWith(NetworkObservable.connectedNetwork())
            .distinctUntilChanged()
            .debugLog(NetworkObservable.TAG, "networkConnectionObservable")
            .replayingShare()
    }
}
