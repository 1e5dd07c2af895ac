/*
 * For each Long, whose value is unused, runs analyticsF at once and then returns action. The
 * action's errors are logged and turned into completion, so one failure cannot end the outer
 * stream.
 */
package com.zalletra.tv

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class OnDownCompletable(
        private val analyticsF: () -> Unit,
        private val action: () -> Completable,
        private val name: String,
) : Function<Long, CompletableSource> {
    override fun apply(t: Long): Completable {
        analyticsF()
        return action().doOnError(OnDownErrorLog(TvRemoteFragment.TAG, name)).onErrorComplete()
    }
}
