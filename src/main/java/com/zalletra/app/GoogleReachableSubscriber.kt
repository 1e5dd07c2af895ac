/*
 * Checks internet access with one HTTPS request and always ends with a success value, never an
 * error: OK, CAPTIVE_PORTAL or NETWORK_ERROR.
 */
package com.zalletra.app

import com.renleren.common.utils.Log
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.net.URL
import javax.net.ssl.HttpsURLConnection

internal object GoogleReachableSubscriber : SingleOnSubscribe<NetworkObservable.NetworkTestResult> {
    override fun subscribe(emitter: SingleEmitter<NetworkObservable.NetworkTestResult>) {
        Log.d(NetworkObservable.TAG, "Trying to reach https://clients3.google.com/generate_204")
        val urlc = URL("https://clients3.google.com/generate_204").openConnection() as HttpsURLConnection

        try {
            urlc.setRequestProperty("User-Agent", "Android")
            urlc.setRequestProperty("Connection", "close")
            // Connecting and reading each wait at most two seconds, so a stalled network ends as
            // NETWORK_ERROR.
            urlc.connectTimeout = 2000
            urlc.readTimeout = 2000
            urlc.connect()
            // Only an empty 204 reply counts as open internet; any other status, or a body such as
            // a portal login page would send, is reported as CAPTIVE_PORTAL.
            if (urlc.responseCode == 204 && urlc.contentLength == 0) {
                emitter.onSuccess(NetworkObservable.NetworkTestResult.OK)
            } else {
                emitter.onSuccess(NetworkObservable.NetworkTestResult.CAPTIVE_PORTAL)
            }
        } catch (e: Exception) {
            Log.w(NetworkObservable.TAG, "Error checking internet connection: $e")
            emitter.onSuccess(NetworkObservable.NetworkTestResult.NETWORK_ERROR)
        }
    }
}
