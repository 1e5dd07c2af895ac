/*
 * Supplies the starting index, 0 as a Long, for a generator.
 */
package com.zalletra.app

import java.util.concurrent.Callable

class GoogleReachableInfiniteSeed<V> : Callable<Any> {
    override fun call(): Any {
        return 0L
    }
}
