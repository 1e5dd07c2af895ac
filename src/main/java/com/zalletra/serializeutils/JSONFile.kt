/*
 * A property delegate that stores one value of a given Type as JSON in the app's files directory
 * and keeps the last value read or written in memory. Reading the property returns the cache or
 * parses the file; assigning it writes the JSON, or deletes the file when the value is null.
 */
package com.zalletra.serializeutils

import com.renleren.common.CFApp
import com.renleren.common.utils.JSON
import com.renleren.common.utils.Log
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.IOException
import java.lang.reflect.Type
import kotlin.reflect.KProperty

/**
 * Each file can only contain items of a certain type.
 */
class JSONFile<T>(
    val type: Type,
    val name: String? = null,
    val json: JSON = JSON()
) {
    companion object {
        private val TAG = JSONFile::class.java.simpleName
        /**
         * The anonymous TypeToken subclass keeps the reified generic type, so lists and other
         * generic types can be parsed.
         */
        inline fun <reified T> of(name: String? = null, json: JSON = JSON()) =
            JSONFile<T>(object : TypeToken<T>() {}.type!!, name, json)
    }

    private val file = File(CFApp.storedContext.filesDir, "$name.json")

    private var cache: T? = null

    private fun fromS(s: String): T? = json.gson.fromJson(s, type)
    private fun toS(v: T): String = json.gson.toJson(v)

    @Throws(IOException::class)
    fun readSyncOrNull(): T? {
        var v = cache
        if (v == null) {
            v = if (file.exists() && file.length() > 0) {
                val readText = file.readText()
                // Unlike FileStore, this does not catch parse errors, so they reach whoever reads
                // the property.
                json.gson.fromJson<T>(readText, type).also { cache = it }
            } else null
        }
        return v
    }

    fun writeSync(value: T?) {
        val oldValue = cache
        // Nothing is written when there is no value to store, no cached value and no file to delete.
        if (value == null && oldValue == null && !file.exists()) {
            // unchanged, nothing to write
        } else if (value == null) {
            clearSync()
        } else {
            cache = value
            file.writeText(toS(value))
        }

        // This logs the cached value after every call, including calls that changed nothing.
        Log.i(TAG, "$name: $cache")
    }

    private fun clearSync() {
        cache = null
        if (file.exists() && !file.delete()) error("Failed to delete '$file'.")
    }

    @Throws(IOException::class)
    operator fun getValue(thisRef: Any, property: KProperty<*>): T? = readSyncOrNull()
    operator fun setValue(thisRef: Any, property: KProperty<*>, value: T?) = writeSync(value)
}
