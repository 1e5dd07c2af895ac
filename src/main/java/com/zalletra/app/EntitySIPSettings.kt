/*
 * Models SIP calling as either disabled or enabled with a host and optional prefix and WiFi
 * limits.
 */
package com.zalletra.app

sealed class EntitySIPSettings {
    object Disabled : EntitySIPSettings() {
        override fun toString(): String = "SIP:Disabled"
    }

    class Enabled(
            val host: String,
            val allowedPrefixes: List<String>?,
            val requiredWifis: List<String>?,
            val sipTcpSignalling: Boolean = false
    ) : EntitySIPSettings() {
        override fun toString(): String {
            return "SIP[$host, [$requiredWifis], [$allowedPrefixes]]"
        }
    }

    /**
     * True for every Enabled instance, since Disabled is a single object.
     */
    val isEnabled: Boolean
        get() = this != Disabled

}
