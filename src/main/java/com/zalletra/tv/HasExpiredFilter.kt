/*
 * A predicate that keeps only true values and drops every false one.
 */
package com.zalletra.tv

import io.reactivex.functions.Predicate

internal object HasExpiredFilter : Predicate<Boolean> {
    override fun test(anyHasExpired: Boolean): Boolean {
        return anyHasExpired
    }
}
