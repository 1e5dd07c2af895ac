/*
 * Yields true only when both inputs equal Boolean true, so R must be Boolean.
 */
package com.zalletra.stays

import io.reactivex.functions.BiFunction

internal class CombineLatestAllTrue<T1 : Any, T2 : Any, R> : BiFunction<T1, T2, R> {
    override fun apply(t1: T1, t2: T2): R = (t1 == true && t2 == true) as R
}
