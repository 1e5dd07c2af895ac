/*
 * Builds an Observable from the default network state that emits true for a validated
 * NetworkUpdate and false for every other state.
 */
package com.zalletra.app

import io.reactivex.Observable

internal object InternetConnectionObservableFactory : () -> Observable<Boolean> {
    override fun invoke(): Observable<Boolean> =
        NetworkObservable.observeDefaultNetworkCompat
            .map { ((it as? NetworkState.NetworkUpdate)?.isValidated) ?: false }
}
