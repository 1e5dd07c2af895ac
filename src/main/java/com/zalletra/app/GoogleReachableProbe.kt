/*
 * Ignores the incoming Long and returns a new NetworkObservable.googleReachable probe for each
 * value it gets.
 */
package com.zalletra.app

import io.reactivex.Single
import io.reactivex.functions.Function

object GoogleReachableProbe :
    Function<Long, Single<NetworkObservable.NetworkTestResult>> {
    override fun apply(it: Long): Single<NetworkObservable.NetworkTestResult> {
        return NetworkObservable.googleReachable()
    }
}
