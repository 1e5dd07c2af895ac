/*
 * Tests the retryWithDelays, retryWithDelaysInf and timeout extensions. The before and after hooks
 * install a TestScheduler as the computation scheduler and then remove it, so time moves only when
 * a test advances it and the handler does not leak into other tests. Flaky counts subscriptions
 * and fails a set number of times before completing.
 */
package com.renleren.common.extensions

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import java.util.Calendar
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

@RunWith(RobolectricTestRunner::class)
class RxRetryTimeoutTest {
    private val scheduler = TestScheduler()

    @Before
    fun useTestScheduler() = RxJavaPlugins.setComputationSchedulerHandler { scheduler }

    @After
    fun reset() = RxJavaPlugins.reset()

    /** A Completable that fails [failures] times, then completes; counts its subscriptions. */
    private class Flaky(val failures: Int) {
        var attempts = 0
        val completable: Completable = Completable.defer {
            // The compare runs before the increment, so with failures = 2 the first two
            // subscriptions fail (as "down 1" and "down 2") and the third completes.
            if (attempts++ < failures) Completable.error(IOException("down $attempts")) else Completable.complete()
        }
    }

    @Test
    fun retriesAfterEachDelayAndGivesUpWhenTheDelaysRunOut() {
        val flaky = Flaky(failures = 2)
        val recovers = flaky.completable.retryWithDelays(longArrayOf(1, 5), TimeUnit.SECONDS, "T", "ping").test()
        // The first attempt fails at once. After 1 s the second attempt also fails and waits out
        // the 5 s delay.
        scheduler.advanceTimeBy(1, TimeUnit.SECONDS)
        assertEquals(2, flaky.attempts)
        recovers.assertNotComplete()
        scheduler.advanceTimeBy(5, TimeUnit.SECONDS)
        recovers.assertComplete()
        assertEquals(3, flaky.attempts)

        val down = Flaky(failures = 10)
        val fails = down.completable.retryWithDelays(longArrayOf(1, 1), TimeUnit.SECONDS, "T", "ping").test()
        // Two delays allow three attempts. All three fail, so the third attempt's "down 3" error
        // is passed on.
        scheduler.advanceTimeBy(10, TimeUnit.SECONDS)
        fails.assertError { it is IOException && it.message == "down 3" }
        assertEquals(3, down.attempts)
    }

    @Test
    fun infiniteRetryKeepsTheLastDelay() {
        val flaky = Flaky(failures = 4)
        val observer = flaky.completable.retryWithDelaysInf(longArrayOf(1, 3), TimeUnit.SECONDS, "T", "ping").test()
        // Attempts run at 0, 1, 4 and 7 s, once the last delay of 3 s is reused, and all four
        // fail. The fifth attempt, at 10 s, completes.
        scheduler.advanceTimeBy(1 + 3 + 3, TimeUnit.SECONDS)
        assertEquals(4, flaky.attempts)
        scheduler.advanceTimeBy(3, TimeUnit.SECONDS)
        observer.assertComplete()
    }

    @Test
    fun timeoutNamesTheStream() {
        val observer = Single.never<Int>().timeout(CFDuration(2, Calendar.SECOND), "Loc", "lastLocation").test()
        scheduler.advanceTimeBy(2, TimeUnit.SECONDS)
        // The message names the stream as "Loc.lastLocation" and gives the 2-second limit.
        observer.assertError { it is TimeoutException && it.message!!.startsWith("Loc.lastLocation did not signal an event for 2 seconds") }
        // A value that arrives in time passes through unchanged.
        assertTrue(Single.just(1).timeout(CFDuration(2, Calendar.SECOND), "Loc", "x").test().values() == listOf(1))
    }
}
