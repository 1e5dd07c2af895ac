/*
 * Switches Wi-Fi back on and logs that Wi-Fi was disabled and re-enabled, the final step of the
 * reset.
 */
package com.zalletra.app

import android.net.wifi.WifiManager

import com.renleren.common.utils.Log

import io.reactivex.functions.Consumer

object WifiEnableConsumer : Consumer<WifiManager> {
    override fun accept(it: WifiManager) {
        @Suppress("DEPRECATION")
        it.isWifiEnabled = true
        Log.r(NetworkObservable.TAG, "Disabled & Enabled WiFi to try to get connectivity")
    }
}
