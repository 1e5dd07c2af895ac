/*
 * Lets ObjectBox store a List<String> property as one JSON string column, using Gson in both
 * directions with a shared TypeToken so the element type is kept when reading back.
 */
package com.zalletra.guestassistant.requests

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import io.objectbox.converter.PropertyConverter
import java.lang.reflect.Type

class StringListConverter : PropertyConverter<List<String>, String> {
    private val stringListTypeToken: Type
    private val simpleGson: Gson

    override fun convertToDatabaseValue(entityProperty: List<String>?): String? {
        return if (entityProperty != null) simpleGson.toJson(entityProperty) else null
    }

    override fun convertToEntityProperty(databaseValue: String?): List<String>? {
        return if (databaseValue != null) simpleGson.fromJson<List<String>>(
            databaseValue,
            stringListTypeToken
        ) else null
    }

    init {
        // The anonymous TypeToken subclass captures List<String> at runtime, which type erasure
        // would otherwise lose when Gson deserializes.
        stringListTypeToken = object : TypeToken<List<String>>() {}.type
        simpleGson = GsonBuilder().create()
    }
}
