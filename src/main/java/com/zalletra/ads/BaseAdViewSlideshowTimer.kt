/*
 * Maps any Int to a new Observable.timer that emits 0L once and then completes; the Int itself is
 * ignored.
 */
package com.zalletra.ads

import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

// Waits 30 seconds before the next slide
internal object BaseAdViewSlideshowTimer : Function<Int, Observable<Long>> {
    override fun apply(it: Int): Observable<Long> = Observable.timer(30, TimeUnit.SECONDS)
}
