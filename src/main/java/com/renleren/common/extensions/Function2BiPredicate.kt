/*
 * Adapts a two-argument Kotlin lambda to an RxJava BiPredicate, passing both values to it in the
 * same order.
 */
package com.renleren.common.extensions

import io.reactivex.functions.BiPredicate

class Function2BiPredicate(private val function: (a: Any?, b: Any?) -> Boolean) : BiPredicate<Any?, Any?> {
    override fun test(o: Any?, o1: Any?): Boolean = function(o, o1)
}
