/*
 * Maps any Boolean to the server reachability check, logs success or failure and completes in both
 * cases, so a failed check never errors the stream.
 */
package com.zalletra.app

import com.renleren.common.utils.Log
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

private object ServerReachableCompletable : Function<Boolean, CompletableSource> {
    override fun apply(it: Boolean) = AppObservables.system.serverReachableOrException
            .doOnComplete { Log.i(BaseApp.TAG, "Internet OK") }
            .doOnError { Log.w(BaseApp.TAG, "Internet Failing $it") }
            .onErrorComplete()
}
