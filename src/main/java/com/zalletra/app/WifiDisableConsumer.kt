/*
 * Switches Wi-Fi off through the given WifiManager, the first step of the Wi-Fi reset.
 */
package com.zalletra.app

import android.net.wifi.WifiManager

import io.reactivex.functions.Consumer

object WifiDisableConsumer : Consumer<WifiManager> {
    override fun accept(it: WifiManager) {
        @Suppress("DEPRECATION")
        it.isWifiEnabled = false
    }
}
