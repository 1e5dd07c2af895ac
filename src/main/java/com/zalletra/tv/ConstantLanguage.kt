/*
 * Ignores its Unit input and always returns the language it was given.
 */
package com.zalletra.tv

import io.reactivex.functions.Function

internal class ConstantLanguage(private val language: String) : Function<Unit, String> {
    override fun apply(any: Unit) = language
}
