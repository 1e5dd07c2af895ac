/*
 * Maps a click signal to a Completable. It runs the analytics callback first, then builds the
 * Completable, logs any error under TvActivity.TAG and completes normally instead.
 */
package com.zalletra.tv

import com.renleren.common.utils.Log
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function
import kotlin.Unit

class TvActivityOnClickCompletable<T, R>(
        private val analytics: () -> Unit,
        private val createCompletable: () -> Completable,
        private val label: String
) : Function<Unit, CompletableSource> {
    override fun apply(it: Unit): Completable {
        analytics()
        return createCompletable()
                .doOnError { Log.w(TvActivity.TAG, "$label-apiCall [Error: $it]", it) }
                .onErrorComplete()
    }
}
