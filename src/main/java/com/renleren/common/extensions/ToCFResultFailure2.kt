/*
 * Wraps a Throwable as a failed CFResult through CFResult.failure.
 */
package com.renleren.common.extensions

import io.reactivex.functions.Function

internal object ToCFResultFailure2 : Function<Throwable, CFResult<Any>> {
    override fun apply(it: Throwable) = CFResult.failure<Any>(it)
}
