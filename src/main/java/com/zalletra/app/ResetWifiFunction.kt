/*
 * Resets Wi-Fi by turning it off, waiting five seconds, then turning it back on, and emits the
 * WifiManager at the end. The incoming Long is ignored.
 */
package com.zalletra.app

import android.content.Context
import android.net.wifi.WifiManager

import io.reactivex.Single
import io.reactivex.functions.Function

import java.util.concurrent.TimeUnit

object ResetWifiFunction : Function<Long, Single<WifiManager>> {
    override fun apply(it: Long): Single<WifiManager> {
        val wifiManager: WifiManager = NetworkObservable.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        // The enable step sits after the delay, so it runs five seconds after the disable, just
        // before the value is emitted.
        return Single.just(wifiManager)
                .doOnSuccess(WifiDisableConsumer)
                .delay(5, TimeUnit.SECONDS)
                .doOnSuccess(WifiEnableConsumer)
    }
}
