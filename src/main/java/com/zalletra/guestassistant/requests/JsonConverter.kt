/*
 * Base ObjectBox property converter that stores a value as Gson JSON text. Subclasses pass the
 * Type needed to read that generic value back.
 */
package com.zalletra.guestassistant.requests

import com.renleren.common.utils.JSON
import com.renleren.common.utils.Log
import com.google.gson.Gson
import io.objectbox.converter.PropertyConverter
import java.lang.reflect.Type

abstract class JsonConverter<T>
(val typeToken: Type) : PropertyConverter<T?, String?> {

    protected val gson: Gson = JSON().gson

    override fun convertToDatabaseValue(entityProperty: T?): String? {
        return entityProperty?.let { gson.toJson(it) }
    }

    override fun convertToEntityProperty(databaseValue: String?): T? {
        // A null column gives null. Text that fails to parse is logged and also gives null, so a
        // bad row does not throw.
        try {
            return databaseValue?.let { gson.fromJson<T>(it, typeToken) }
        } catch (e: Exception) {
            Log.w(this.javaClass.simpleName, "Error deserializing '${databaseValue}'", e)
        }
        return null
    }
}
