/*
 * A plain JSON file store using Gson, where typeToken gives Gson the full generic type of T for
 * parsing.
 */
package com.zalletra.serializeutils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.threeten.bp.OffsetDateTime
import java.lang.reflect.Type
import java.security.KeyStoreException

open class JSONFileStore<T>(private val storeName: String, val typeToken: Type) : FileStore<T>(storeName) {

    override val ext: String = "json"

    /**
     * Each store builds its own Gson, and the registered adapter controls how OffsetDateTime
     * fields are written and read.
     */
    val gson: Gson = GsonBuilder()
        .registerTypeAdapter(OffsetDateTime::class.java, OffsetDateTimeAdapter())
        .create()

    override fun toS(v: T): String = gson.toJson(v)

    @Throws(KeyStoreException::class)
    override fun fromS(s: String): T = gson.fromJson(s, typeToken)

}
