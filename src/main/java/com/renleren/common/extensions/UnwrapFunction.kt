/*
 * Returns its input typed as non-null and throws at once if the input is null.
 */
package com.renleren.common.extensions

import io.reactivex.functions.Function

object UnwrapFunction : Function<Any?, Any> {
    override fun apply(o: Any?): Any = o!!
}
