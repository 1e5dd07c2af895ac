/*
 * Converts a CharSequence to a String and removes leading and trailing whitespace, so "  ab "
 * becomes "ab".
 */
package com.renleren.common.extensions

import io.reactivex.functions.Function

object TrimCharSequence : Function<CharSequence, String> {
    override fun apply(it: CharSequence): String = it.toString().trim()
}
