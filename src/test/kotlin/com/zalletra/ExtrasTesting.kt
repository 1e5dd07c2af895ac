/*
 * Polls f for up to 20 seconds. Between checks it advances the main looper by one 16 ms frame and
 * sleeps 50 ms, so UI work posted from network threads can run. It returns f's first non-null
 * value or fails with "timed out".
 */
package com.zalletra

import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Runs the main looper (a frame at a time) until f gives a value; the app's network answers arrive on other threads. */
fun <T : Any> awaitUi(f: () -> T?): T {
    val end = System.currentTimeMillis() + 20_000
    while (true) {
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
        f()?.let { return it }
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(50)
    }
}
