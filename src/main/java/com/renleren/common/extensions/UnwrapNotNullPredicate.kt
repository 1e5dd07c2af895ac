/*
 * Accepts a value only when it is not null, and rejects null.
 */
package com.renleren.common.extensions

import io.reactivex.functions.Predicate

object UnwrapNotNullPredicate : Predicate<Any?> {
    override fun test(o: Any?): Boolean = o != null
}
