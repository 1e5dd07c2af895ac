/*
 * When used as an Rx filter, lets only true values through.
 */
package com.zalletra.screens

import io.reactivex.functions.Predicate

internal object IdentityBooleanPredicate : Predicate<Boolean> {
    override fun test(it: Boolean): Boolean = it
}
