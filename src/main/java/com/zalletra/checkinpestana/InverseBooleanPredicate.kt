/*
 * An Rx filter predicate that lets only false values through.
 */
package com.zalletra.checkinpestana

import io.reactivex.functions.Predicate

object InverseBooleanPredicate : Predicate<Boolean> {
    override fun test(t: Boolean) = !t
}
