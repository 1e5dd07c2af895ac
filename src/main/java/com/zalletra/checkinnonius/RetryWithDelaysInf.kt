package com.zalletra.checkinnonius

import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher
import java.util.concurrent.TimeUnit

/**
 * creates a [Flowable] that delays retries by the given delays and keeps retrying.
 *
 * example:
 *            createCall().retryWhen(RetryWithDelaysInf<Throwable, Throwable>(longArrayOf(10, 10), TimeUnit.SECONDS, null, null))
 *
 * @param delays the delays between each retry. once they run out, the last one is repeated.
 * @param timeUnit the time unit specifying the pause between retry calls.
 * @param tag if defined together with [msg] a line will be printed to the logs before each retry.
 * @param msg to print as part of the LogTag. only evaluated if [tag] is defined.
 */
class RetryWithDelaysInf<T, R>(private val delays: LongArray, private val timeUnit: TimeUnit, private val tag: String?, private val msg: String?) : Function<Flowable<Throwable>, Publisher<*>> {

    override fun apply(attempts: Flowable<Throwable>): Flowable<Long> {
        // The generator never calls onComplete, so the appended -1 is never reached and retries
        // never stop on their own. An empty delays array fails at the first error.
        val delayGenerator = Flowable.generate(RetryWithDelaysInfCallable<Any>(), RetryWithDelaysInfGenerator<Any, Any, Any>(delays.copyOf()))
        return attempts.zipWith(delayGenerator.concatWith(Flowable.just(-1L)), RetryWithDelaysInfZipper<Any, Any, Any>())
                .flatMap(RetryWithDelaysInfFlatMap<T, R>(null, tag, msg, timeUnit))
    }

}
