/*
 * internalRetry holds the one retry decision. The two mapper classes wrap it as RxJava Function
 * objects, so Flowable and Observable retryWhen chains can share it; the Observable one converts
 * the Flowable result.
 */
package com.renleren.common.extensions

import com.renleren.common.utils.Log
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.reactivestreams.Publisher
import java.util.concurrent.TimeUnit

/**
 * One step of a retryWhen handler, for an error paired with its delay: the delay -1 (no delays
 * left), or an error that retryIf rejects, ends the retries with that error; otherwise a timer
 * of the delay, whose tick resubscribes the source. Logs the retry when tag and msg are given.
 */
fun Pair<Throwable, Long>.internalRetry(retryIf: ((Throwable) -> Boolean)?, tag: String?, msg: String?, unit: TimeUnit): Flowable<Long> {
    val (error, delay) = this
    // With retryIf null, every error is retried while delays remain; for example, delay 5 with
    // retryIf returning true logs the retry and waits 5 units.
    if (delay == -1L || retryIf?.invoke(error) == false) return Flowable.error(error)
    if (tag != null && msg != null) Log.i(tag, "$msg: delay retry by $delay ${unit.name} - $error")
    // The timer emits a single 0 after the delay, and that one emission is what triggers the
    // resubscribe.
    return Flowable.timer(delay, unit)
}

class RetryAttemptFlowableMapper(
        private val retryIf: ((Throwable) -> Boolean)?,
        private val tag: String?,
        private val msg: String?,
        private val unit: TimeUnit
) : Function<Pair<Throwable, Long>, Publisher<Long>> {
    override fun apply(attempt: Pair<Throwable, Long>): Flowable<Long> = attempt.internalRetry(retryIf, tag, msg, unit)
}

class RetryAttemptObservableMapper(
        private val retryIf: ((Throwable) -> Boolean)?,
        private val tag: String?,
        private val msg: String?,
        private val unit: TimeUnit
) : Function<Pair<Throwable, Long>, ObservableSource<Long>> {
    override fun apply(attempt: Pair<Throwable, Long>): Observable<Long> = attempt.internalRetry(retryIf, tag, msg, unit).toObservable()
}
