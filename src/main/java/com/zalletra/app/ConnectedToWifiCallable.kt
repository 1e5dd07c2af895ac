/*
 * Decides whether the device is on one of the allowed Wi-Fi networks and returns the answer as an
 * Observable. A null or empty list counts as Connected at once. On API 28 and up, disabled
 * location services or an unreadable SSID give Unknown. Otherwise each update from
 * NetworkObservable.networkConnectionObservable becomes Connected or NotConnected by checking the
 * current SSID against the list.
 */
package com.zalletra.app

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Build
import com.renleren.common.CFApp
import com.renleren.common.utils.Log
import io.reactivex.Observable
import java.util.concurrent.Callable

class ConnectedToWifiCallable(private val wifis: List<String?>?) : Callable<Observable<ConnectedToRequiredWiFi>> {
    @SuppressLint("MissingPermission")
    override fun call(): Observable<ConnectedToRequiredWiFi> {
        return if (wifis == null || wifis.isEmpty()) {
            Observable.just(ConnectedToRequiredWiFi.Connected)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val lm: LocationManager = CFApp.storedContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                val gps_enabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    lm.isLocationEnabled
                } else {
                    lm.getProviders(true).isNotEmpty()
                }
                Log.d("LocationManager", if (gps_enabled) "Location Services Enabled" else "Location Services Disabled")
                // With location off the SSID can't be read, so the result is Unknown rather than a
                // NotConnected answer that might be wrong.
                if (!gps_enabled) {
                    return Observable.just(ConnectedToRequiredWiFi.Unknown)
                }

                val manager = CFApp.storedContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val info = manager.connectionInfo
                // The placeholder SSID means the name is hidden from the app, so this also returns
                // Unknown.
                @Suppress("DEPRECATION")
                if (info.ssid == "<unknown ssid>") return Observable.just(ConnectedToRequiredWiFi.Unknown)
            }
            NetworkObservable.networkConnectionObservable.map { (isConnected, type) ->
                if (isConnected && type == "WIFI") {
                    val manager = CFApp.storedContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    val info = manager.connectionInfo
                    @Suppress("DEPRECATION")
                    if (wifis.contains(info?.ssid?.replace("\"", ""))) {
                        ConnectedToRequiredWiFi.Connected
                    } else {
                        ConnectedToRequiredWiFi.NotConnected
                    }
                } else {
                    ConnectedToRequiredWiFi.NotConnected
                }
            }
        }
    }
}
