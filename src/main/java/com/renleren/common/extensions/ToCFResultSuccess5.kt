/*
 * Converts any non-null value into a successful CFResult using CFResult.success.
 */
package com.renleren.common.extensions

import io.reactivex.functions.Function

internal object ToCFResultSuccess5 : Function<Any, CFResult<Any>> {
    override fun apply(o: Any) = CFResult.success(o)
}
