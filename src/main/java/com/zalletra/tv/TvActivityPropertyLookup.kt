/*
 * Reads the Koin property for the given key afresh on every invoke, reaching Koin through the
 * component callbacks.
 */
package com.zalletra.tv

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin

class TvActivityPropertyLookup<T>(
        private val callbacks: ComponentCallbacks,
        private val key: String
) : () -> T {
    override fun invoke(): T {
        return callbacks.getKoin().getProperty(key)
    }
}
