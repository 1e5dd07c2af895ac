/*
 * Holds a Wi-Fi lock and a partial CPU wake lock, both created lazily under one tag with one
 * reference-counting setting; acquire takes both locks, and release frees each only if it is held.
 */
package com.renleren.common.utils

import android.content.Context
import android.net.wifi.WifiManager
import android.os.PowerManager
import com.renleren.common.CFApp

class WakeWiFiLocks(val tag:String, val context: Context = CFApp.storedContext, val referenceCounted:Boolean = true) {
    val wifiLock: WifiManager.WifiLock by lazy {
        val wifiManager: WifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifiManager.createWifiLock(tag).apply { setReferenceCounted(referenceCounted) }
    }
    val wakeLock by lazy {
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val powerLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag).apply { setReferenceCounted(referenceCounted) }
        powerLock
    }

    fun acquire() {
        wifiLock.acquire()
        wakeLock.acquire()
    }

    fun release() {
        // With reference counting on, each acquire needs its own release before a lock is freed,
        // and isHeld skips locks not currently held.
        if (wifiLock.isHeld) wifiLock.release()
        if (wakeLock.isHeld) wakeLock.release()
    }
}
