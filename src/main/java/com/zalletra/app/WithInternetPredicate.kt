/*
 * Lets only true values pass a filter and drops every false one.
 */
package com.zalletra.app

import io.reactivex.functions.Predicate

object WithInternetPredicate : Predicate<Boolean> {
    override fun test(it: Boolean): Boolean = it
}
