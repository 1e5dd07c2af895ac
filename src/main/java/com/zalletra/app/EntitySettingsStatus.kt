/*
 * Models the entity's settings as either NotLoaded or loaded with an AppConfigurationDTO. The
 * additional configs string is parsed once, on first use, into a flat map. One value of that map
 * is then parsed the same way to get the group members.
 */
package com.zalletra.app

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zalletra.api.AppConfigurationDTO

/**
 * The entity's app settings: not loaded yet, or the server's [AppConfigurationDTO] with its
 * additional configs (a JSON object in a string) read as a map.
 */
sealed class EntitySettingsStatus {

    object NotLoaded : EntitySettingsStatus() {
        override fun toString() = "NotLoaded"
    }

    data class EntitySettings(val appConfig: AppConfigurationDTO) : EntitySettingsStatus() {

        /** Key to value; values that are not strings keep their JSON text, JSON nulls are null. */
        val additionalConfigs: Map<String, String?> by lazy { parse(appConfig.additionalConfigs) }

        /** Group members by PESID, from the additional config of that name. */
        val yourStaysPesId2GroupMembers: Map<String, String?> by lazy { parse(additionalConfigs["yourStaysPesId2GroupMembers"]) }

        /**
         * True whenever the key is present, whatever its value, even JSON null or false.
         */
        val disableAR: Boolean get() = additionalConfigs.containsKey("disable_ar")

        private fun parse(json: String?): Map<String, String?> {
            // A null or blank string, or JSON that is not an object, gives an empty map;
            // JsonParser throws on malformed JSON.
            val obj = json?.takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it) as? JsonObject } ?: return emptyMap()
            // Only the top level is flattened: {"a":1,"b":{"c":2}} gives a to "1" and b to the
            // text {"c":2}.
            return obj.entrySet().associate { (k, v) ->
                k to when {
                    v.isJsonNull -> null
                    v.isJsonPrimitive -> v.asString
                    else -> v.toString()
                }
            }
        }
    }
}
