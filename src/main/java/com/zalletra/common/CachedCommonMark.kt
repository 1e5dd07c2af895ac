/*
 * Wraps a CommonMark converter and keeps its span output in an LRU cache keyed by the input's hash
 * code.
 */
package com.zalletra.common

import android.util.LruCache

class CachedCommonMark(private val commonMark: CommonMark) : CommonMark {

    val cache: LruCache<Int, CharSequence> = object : LruCache<Int, CharSequence>(1000000) { // sized in characters
        // Each entry costs its character length, so the cache holds about one million characters
        // of output.
        override fun sizeOf(key: Int?, value: CharSequence?) = value?.length ?: 1
    }

    override fun convertToSpans(text: CharSequence): CharSequence {
        // On a miss, the wrapped converter runs once and its result is stored under the text's
        // hash.
        return cache[text.hashCode()] ?: commonMark.convertToSpans(text).also {
            cache.put(text.hashCode(), it)
        }
    }
}
