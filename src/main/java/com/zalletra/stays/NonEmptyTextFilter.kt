/*
 * Function that is true only for text longer than zero characters.
 */
package com.zalletra.stays

import io.reactivex.functions.Function

private object NonEmptyTextFilter : Function<CharSequence, Boolean> {
    override fun apply(it: CharSequence): Boolean = it.isNotEmpty()
}
