/*
 * True only for a modern Wi-Fi update that lacks internet or validation and shows no captive
 * portal.
 */
package com.zalletra.app

import io.reactivex.functions.Function

private object WifiResetPredicate : Function<NetworkState, Boolean> {
    override fun apply(state: NetworkState): Boolean =
        state is NetworkState.ModernNetworkUpdate && (state.transportWifi && (!state.hasInternet || !state.isValidated) && !state.hasCaptivePortal)
}
