/*
 * Turns a NetworkState into text with its own toString.
 */
package com.zalletra.app

import io.reactivex.functions.Function

internal object DefaultConnectionStateToString : Function<NetworkState, String> {
    override fun apply(it: NetworkState): String = it.toString()
}
