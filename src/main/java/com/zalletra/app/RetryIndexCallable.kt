package com.zalletra.app

import java.util.concurrent.Callable

/**
 * Initial generator state: the index of the first delay to emit.
 */
class RetryIndexCallable : Callable<Long> {
    /**
     * Starts at index zero so the first emitted delay is delays[0].
     */
    override fun call(): Long = 0
}
