/*
 * Sealed hierarchy of network-state values that needs API 24 (N) or later. The singleton objects
 * name the no-network state and the default network callback events. The two data classes carry
 * capability snapshots behind the shared NetworkUpdate interface. ModernNetworkUpdate works out
 * each flag from a live NetworkCapabilities object, while OldNetworkUpdate stores the same flags
 * as plain booleans. Both turn the flags that are set into a comma-separated label list.
 */
package com.zalletra.app

import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build

import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.N)
sealed class NetworkState {
    /**
     * Read-only flag view shared by both snapshot classes, so consumers can test transport and
     * capabilities without knowing which one they hold.
     */
    interface NetworkUpdate {
        val transportCellular: Boolean
        val transportWifi: Boolean
        val hasInternet: Boolean
        val isValidated: Boolean
        val hasCaptivePortal: Boolean
        val isNotMetered: Boolean
        val isNotVpn: Boolean
    }

    object Unavailable : NetworkState() {
        override fun toString(): String = "Unavailable"
    }

    /** The events of the default network callback, and the one given to each new subscriber. */
    object SubscriberSubscribed : NetworkState() { override fun toString() = "SubscriberSubscribed" }
    object OnAvailable : NetworkState() { override fun toString() = "OnAvailable" }
    object OnLinkPropertiesChanged : NetworkState() { override fun toString() = "OnLinkPropertiesChanged" }
    object OnCapabilitiesChanged : NetworkState() { override fun toString() = "OnCapabilitiesChanged" }
    object OnLosing : NetworkState() { override fun toString() = "OnLosing" }
    object OnLost : NetworkState() { override fun toString() = "OnLost" }
    object OnUnavailable : NetworkState() { override fun toString() = "OnUnavailable" }

    /**
     * Equality and hashCode come from network and networkCapabilities only; every flag getter
     * queries networkCapabilities again on each read, so nothing is cached.
     */
    data class ModernNetworkUpdate(val network: Network, val networkCapabilities: NetworkCapabilities) : NetworkState(),
        NetworkUpdate {
        override val transportCellular get()  = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        override val transportWifi get()      = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        override val hasInternet get()        = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        override val isValidated get()        = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        override val hasCaptivePortal get()   = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)
        override val isNotMetered get()       = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        override val isNotVpn get()           = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
        /**
         * Below API 28 (P) this and isNotSuspended always report false, so on older systems
         * toString never lists NotCongested or NotSuspended, even for an uncongested network.
         */
        val isNotCongested get()        = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED) else false
        val isNotSuspended get()        = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED) else false

        /**
         * Flags are listed in a fixed order and joined with ", ". A validated cellular network
         * with internet on API 28+ that is not congested gives "Cellular, Internet, Validated,
         * NotCongested". With no flags set, the result is an empty string.
         */
        override fun toString(): String {
            return listOfNotNull(
                if (transportCellular) "Cellular" else null,
                if (transportWifi) "Wifi" else null,
                if (hasInternet) "Internet" else null,
                if (isValidated) "Validated" else null,
                if (hasCaptivePortal) "CaptivePortal" else null,
                if (isNotMetered) "NotMetered" else null,
                if (isNotVpn) "NotVPN" else null,
                if (isNotCongested) "NotCongested" else null,
                if (isNotSuspended) "NotSuspended" else null
            ).joinToString()
        }
    }

    /**
     * Flags are fixed at construction and all seven take part in equality; there is no congested
     * or suspended flag, so toString lists at most seven labels.
     */
    data class OldNetworkUpdate(override val transportCellular: Boolean, override val transportWifi: Boolean, override val hasInternet: Boolean, override val isValidated: Boolean, override val hasCaptivePortal: Boolean, override val isNotMetered: Boolean, override val isNotVpn: Boolean) : NetworkState(), NetworkUpdate {
        override fun toString(): String {
            return listOfNotNull(
                if (transportCellular) "Cellular" else null,
                if (transportWifi) "Wifi" else null,
                if (hasInternet) "Internet" else null,
                if (isValidated) "Validated" else null,
                if (hasCaptivePortal) "CaptivePortal" else null,
                if (isNotMetered) "NotMetered" else null,
                if (isNotVpn) "NotVPN" else null
            ).joinToString()
        }
    }
}
