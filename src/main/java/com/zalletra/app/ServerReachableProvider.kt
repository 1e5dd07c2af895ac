/*
 * Exposes NetworkObservable's internet connection observable unchanged.
 */
package com.zalletra.app

import io.reactivex.Observable

object ServerReachableProvider : () -> Observable<Boolean> {
    override fun invoke(): Observable<Boolean> = NetworkObservable.internetConnectionObservable
}
