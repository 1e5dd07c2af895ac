/*
 * Reports whether the device is on one of the required WiFi networks, as an observable of
 * ConnectedToRequiredWiFi. From Android P on, it first requires location services and a readable
 * SSID, and answers Unknown if either fails. After that, it maps each network-connection event:
 * Connected for WiFi with a listed SSID, and NotConnected otherwise.
 */
package com.zalletra.checkinnonius

import android.content.Context
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Build
import com.renleren.common.CFApp
import com.renleren.common.utils.Log
import com.zalletra.app.ConnectedToRequiredWiFi
import com.zalletra.app.NetworkObservable
import io.reactivex.Observable
import java.util.concurrent.Callable
import kotlin.collections.contains

class ConnectedToWiFiCallable(private val wifis: List<String>?) : Callable<Observable<ConnectedToRequiredWiFi>> {
    override fun call(): Observable<ConnectedToRequiredWiFi> {
        // With no required networks, a single Connected is emitted and the network stream is never
        // subscribed.
        if (wifis == null || wifis.isEmpty()) return Observable.just(ConnectedToRequiredWiFi.Connected)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lm = CFApp.storedContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val enabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                lm.isLocationEnabled
            } else {
                lm.getProviders(true).isNotEmpty()
            }
            Log.d("LocationManager", if (enabled) "Location Services Enabled" else "Location Services Disabled")

            if (!enabled) return Observable.just(ConnectedToRequiredWiFi.Unknown)

            val wifiInfo = (CFApp.storedContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo
            // Android reports this placeholder instead of the real network name when the SSID
            // cannot be read.
            if (wifiInfo.ssid == "<unknown ssid>") return Observable.just(ConnectedToRequiredWiFi.Unknown)
        }

        return NetworkObservable.networkConnectionObservable.map { (connected, type) ->
            return@map if (connected && type == "WIFI") {
                // SSIDs come back quoted, so "Lobby" becomes Lobby before it is matched against
                // the list. A null info or SSID yields null, which is never in the list, so the
                // result is NotConnected.
                val ssid = (CFApp.storedContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager)
                    .connectionInfo
                    ?.ssid
                    ?.replace("\"", "")
                if (wifis.contains(ssid)) ConnectedToRequiredWiFi.Connected
                else ConnectedToRequiredWiFi.NotConnected
            } else {
                ConnectedToRequiredWiFi.NotConnected
            }
        }
    }
}
