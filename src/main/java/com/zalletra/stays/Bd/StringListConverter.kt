/*
 * Lets ObjectBox store a nullable list of strings as one JSON text column using Gson; a null list
 * is saved as null and read back as null.
 */
package com.zalletra.stays.Bd

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import io.objectbox.converter.PropertyConverter

class StringListConverter : PropertyConverter<List<String>?, String?> {
    /**
     * Captures the generic list type, which erasure would otherwise hide from Gson.
     */
    private val stringListTypeToken = object : TypeToken<List<String?>?>() {}.type
    private val simpleGson: Gson = GsonBuilder().create()

    override fun convertToDatabaseValue(entityProperty: List<String>?): String? {
        return entityProperty?.let { simpleGson.toJson(it) }
    }

    override fun convertToEntityProperty(databaseValue: String?): List<String>? {
        return databaseValue?.let{ simpleGson.fromJson<List<String>>(it, stringListTypeToken)}
    }
}
