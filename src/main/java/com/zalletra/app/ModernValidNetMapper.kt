/*
 * Maps a NetworkState to true only when it is a validated NetworkUpdate.
 */
package com.zalletra.app

import io.reactivex.functions.Function

object ModernValidNetMapper : Function<NetworkState, Boolean> {
    override fun apply(it: NetworkState) = (it as? NetworkState.NetworkUpdate)?.isValidated ?: false
}
