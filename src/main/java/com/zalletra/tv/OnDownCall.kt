package com.zalletra.tv

import com.renleren.common.utils.Log

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

/**
 * Runs [analytics], then the call built by [completableFactory],
 * logging its errors and completing instead of failing.
 */
class OnDownCall<T, R>(
    private val analytics: () -> Any,
    private val completableFactory: () -> Completable,
    private val label: String
) : Function<Long, CompletableSource> {

    /**
     * The tick value is ignored; every emission triggers analytics and a fresh call.
     */
    override fun apply(it: Long): Completable {
        // Analytics runs eagerly on each tick, before the call is subscribed, even if the call
        // later fails.
        analytics.invoke()
        return completableFactory.invoke()
            .doOnError { Log.w(TvActivity.TAG, "${label}-apiCall [Error: $it]", it) }
            .onErrorComplete()
    }
}
