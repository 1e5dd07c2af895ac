/*
 * Supplies 0L as the starting index for RetryWithDelaysInf's delay generator.
 */
package com.zalletra.checkinnonius

import java.util.concurrent.Callable

@Suppress("IMPLICIT_CAST_TO_ANY")
class RetryWithDelaysInfCallable<V>() : Callable<Any> {
    override fun call(): Any {
        return 0L
    }
}
