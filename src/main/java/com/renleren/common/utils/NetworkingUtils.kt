package com.renleren.common.utils

import android.content.Context
import android.net.ConnectivityManager
import com.renleren.common.CFApp
import java.io.IOException

/**
 * Network helpers: IOException types for being offline or for an unreachable server, a URL's last
 * path segment, and a connectivity check.
 */
object NetworkingUtils {

    class NotConnectedException : IOException("Not connected to a network")

    class ServerUnavailableException(message: String) : IOException("Server unavailable: $message")

    /** "http://host/a/b.png?x=1" gives "b.png". */
    @JvmStatic
    fun getLastSegmentOfURL(url: String): String = url.substringBefore('#').substringBefore('?').substringAfterLast('/')

    /**
     * activeNetworkInfo is null with no active network, which == true turns into false.
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun isConnectedToANetwork(): Boolean =
        (CFApp.storedContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
}
