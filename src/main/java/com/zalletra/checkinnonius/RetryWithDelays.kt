package com.zalletra.checkinnonius

import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher
import java.util.concurrent.TimeUnit

/**
 * creates a [Flowable] that delays retries by the given delays.
 *
 * example:
 *            createCall().retryWhen(RetryWithDelays<Throwable, Throwable>(
 *              longArrayOf(10, 10, 10, 10, 5, 5, 5, 5),
 *              TimeUnit.SECONDS, "GroupsCall", "Error")
 *             )
 *
 * @param delays the delays between each retry. it defines the number of retries.
 *               the delay is the first 10seconds and then -> 5secs
 * @param timeUnit the time unit specifying the pause between retry calls.
 * @param tag if defined together with [message] a line will be printed to the logs before each retry.
 * @param message to print as part of the LogTag. only evaluated if [tag] is defined.
 */
class RetryWithDelays<T, R>(private val delays: LongArray, private val timeUnit: TimeUnit, private val tag: String?, private val message: String?) : Function<Flowable<Throwable>, Publisher<*>> {

    override fun apply(attempts: Flowable<Throwable>): Flowable<Long> {
        // Pairs the n-th failure with the n-th delay. The trailing -1 ends retrying, so
        // longArrayOf(10, 5) rethrows the third failure, and an empty array rethrows the first.
        return attempts.zipWith(Flowable.fromIterable(delays.toList()).concatWith(Flowable.just(-1L)), RetryWithDelaysZipper<T, R>())
            .flatMap(RetryWithDelaysFlatMap<T, R>(null, tag, message, timeUnit))
    }

}
