/*
 * Contract for turning marked-up text into span-carrying styled text.
 */
package com.zalletra.common

interface CommonMark {
    fun convertToSpans(text: CharSequence): CharSequence
}
