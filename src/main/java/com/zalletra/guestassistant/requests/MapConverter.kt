/*
 * ObjectBox converter that stores a string-to-string map as JSON text with a default Gson, then
 * reads it back using a TypeToken.
 */
package com.zalletra.guestassistant.requests

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import io.objectbox.converter.PropertyConverter

class MapConverter : PropertyConverter<Map<String, String>?, String?> {

    /**
     * Generic arguments are erased at runtime, so Gson needs this captured Type to rebuild
     * Map<String, String>.
     */
    private val mapTypeToken = object : TypeToken<Map<String, String>>() {}.type
    private val simpleGson = GsonBuilder().create()

    override fun convertToDatabaseValue(entityProperty: Map<String, String>?): String? {
        return entityProperty?.let { simpleGson.toJson(it) }
    }

    override fun convertToEntityProperty(databaseValue: String?): Map<String, String>? {
        return databaseValue?.let { simpleGson.fromJson<Map<String, String>>(it, mapTypeToken) }

    }
}
