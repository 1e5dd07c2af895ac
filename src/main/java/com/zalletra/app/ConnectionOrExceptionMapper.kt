/*
 * Turns a connection pair into a Completable that completes when its Boolean is true and otherwise
 * fails with NoActiveNetworkConnection.
 */
package com.zalletra.app

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

private object ConnectionOrExceptionMapper : Function<Pair<Boolean, String>, CompletableSource> {
    override fun apply(it: Pair<Boolean, String>): CompletableSource =
        if (it.first) Completable.complete()
        else Completable.error(NoActiveNetworkConnection())
}
