/*
 * Reduces a WiFi state to a boolean: only Connected gives true, and Unknown or any other state
 * gives false.
 */
package com.zalletra.checkinnonius

import com.zalletra.app.ConnectedToRequiredWiFi
import io.reactivex.functions.Function

object IsConnectedToWifiMapper : Function<ConnectedToRequiredWiFi, Boolean> {
    override fun apply(it: ConnectedToRequiredWiFi): Boolean =
        it == ConnectedToRequiredWiFi.Connected
}
