/*
 * Maps text to whether it has any character; whitespace counts.
 */
package com.zalletra.stays

import io.reactivex.functions.Function

internal object NonEmptyTextMapper : Function<CharSequence, Boolean> {
    override fun apply(text: CharSequence) = text.isNotEmpty()
}
