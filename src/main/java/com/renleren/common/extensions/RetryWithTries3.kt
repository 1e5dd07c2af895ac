/*
 * Builds the retry signal through RetryAttemptFlowableMapper, using the same delay in seconds for
 * each of tries attempts and passing retryIf, tag and msg along.
 */
package com.renleren.common.extensions

import io.reactivex.Flowable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit
import org.reactivestreams.Publisher

/**
 * For tries 3 and delay 2, the zipped values are 2, 2, 2, -1. Tries 0 gives only -1, and a
 * negative tries makes LongArray throw.
 */
class RetryWithTries3<T, R>(
        private val tries: Int,
        private val delay: Long,
        private val tag: String?,
        private val msg: String?,
        private val retryIf: ((Throwable) -> Boolean)?
) : Function<Flowable<Throwable>, Publisher<*>> {
    // one delay per try, followed by a trailing -1
    override fun apply(attempts: Flowable<Throwable>) = attempts.zipWith(
            Flowable.fromIterable(LongArray(tries) { delay }.toList()).concatWith(Flowable.just(-1L)),
            DelayAttemptZipper3()
    ).flatMap(RetryAttemptFlowableMapper(retryIf, tag, msg, TimeUnit.SECONDS))
}
