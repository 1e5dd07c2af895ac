/*
 * Maps a delay value to a Flowable timer that emits once after that many seconds.
 */
package com.zalletra.app

import io.reactivex.Flowable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

object GoogleReachableDelay : Function<Long, Flowable<Long>> {
    override fun apply(it: Long): Flowable<Long> {
        return Flowable.timer(it, TimeUnit.SECONDS)
    }
}
