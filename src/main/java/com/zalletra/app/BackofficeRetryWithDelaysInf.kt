package com.zalletra.app

import com.renleren.common.utils.Log
import io.reactivex.Emitter
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.Flowables
import org.reactivestreams.Publisher
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

/**
 * Retry handler for [Flowable.retryWhen] with [delays] between retries.
 * If the list is smaller than the number of retries, the last value in list is repeated.
 *
 * @param delays List of delay values in a given [timeUnit].
 * @param tag If a tag and msg are present, log a line every time an iteration happens.
 * @param msg If a tag and msg are present, log a line every time an iteration happens.
 */
class BackofficeRetryWithDelaysInf(
    private val delays: LongArray,
    private val timeUnit: TimeUnit,
    private val tag: String?,
    private val msg: String?
) : Function<Flowable<Throwable>, Publisher<*>> {

    /**
     * Each upstream error is paired with the next delay, and the timer emission triggers the
     * resubscribe.
     */
    override fun apply(attempts: Flowable<Throwable>): Flowable<Long> {
        // Copied so that a later change to the caller's array cannot alter delays of a retry
        // sequence already in flight.
        val ls = delays.copyOf()
        return Flowables.zip(
            attempts,
            Flowable.generate(
                Callable { 0L },
                BiFunction { i: Long, emitter: Emitter<Long> ->
                    emitter.onNext(ls.getOrNull(i.toInt()) ?: ls.last())
                    i + 1
                })
                .concatWith(Flowable.just(-1L))
        ) { t, u -> t to u }
            .flatMap { (e, l) ->
                if (l == -1L) {
                    // The -1 sentinel is only reached after the generator completes, which never
                    // happens, so retries are in effect unbounded.
                    Flowable.error<Long>(e)
                } else {
                    // Logging needs both tag and msg; either one null silences it.
                    if (tag != null && msg != null) Log.i(tag, "$msg: delay retry by $l ${timeUnit.name} - $e")
                    Flowable.timer(l, timeUnit)
                }
            }
    }
}
