/*
 * Derives the TV setup from entity settings: TV is enabled only when hasTv is true, a backend host
 * is set and any "tv_demo" flag matches demo mode, and otherwise it is Disabled.
 */
package com.zalletra.app

sealed class TvConfig {

    data class Enabled(val host: String, val requireWiFi: List<String>? = null, val supportsPowerOn: Boolean? = false) : TvConfig()

    object Disabled : TvConfig() {
        override fun toString() = "TvConfig.Disabled"
    }

    companion object {
        fun make(entitySettings: EntitySettingsStatus.EntitySettings): TvConfig {
            return if (entitySettings.appConfig.hasTv != true) {
                Disabled
            } else {
                val host = entitySettings.appConfig.backendNonius?.trim()?.nullIfEmpty() ?: return Disabled

                if (entitySettings.additionalConfigs.containsKey("tv_demo") && !AppObservables.isDemo()) return Disabled

                // Either key being present enables power-on, and its value is ignored.
                val supportsPowerOn =
                    entitySettings.additionalConfigs.containsKey("tv_power_on") || entitySettings.additionalConfigs.containsKey("supportsPowerOn")
                // The parts are not trimmed, so "a, b" yields "a" and " b".
                val requireWiFi =
                    (entitySettings.additionalConfigs["backend_nonius_requires_wifi"] ?: entitySettings.additionalConfigs["backendNoniusRequiresWiFi"])?.trim()
                        ?.nullIfEmpty()?.split(",")

                Enabled(host, requireWiFi, supportsPowerOn)
            }
        }
    }
}
