/*
 * Stores backdrop image URLs in a JSON file as one string map keyed by movie name and year. A read
 * loads the whole map and gives a Maybe that completes empty when the key is absent. A write runs
 * on a GlobalScope coroutine that reads the full map, adds one entry and writes it all back.
 */
package com.zalletra.tv

import com.renleren.common.extensions.debugLog
import com.renleren.common.extensions.mapNotNull
import com.google.gson.reflect.TypeToken
import com.zalletra.serializeutils.JSONFileStore
import io.reactivex.Maybe
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BackdropCache {
    companion object {
        private val TAG = BackdropCache::class.java.simpleName
    }

    val store: JSONFileStore<Map<String, String>> =
        JSONFileStore("backdropcache", object : TypeToken<Map<String, String>>() {}.type)

    operator fun get(movieName: String, movieYear: String?): Maybe<String> = getBackdropFromCache(movieName, movieYear)
    operator fun set(movieName: String, movieYear: String?, url: String) {
        putBackdropOnCache(movieName, movieYear, url)
    }

    private fun getBackdropFromCache(movieName: String, movieYear: String?): Maybe<String> =
        store
            .readSingle(emptyMap())
            .debugLog(TAG, "read")
            .mapNotNull { it["$movieName-$movieYear"] }
            .debugLog(TAG, "get")

    private fun putBackdropOnCache(movieName: String, movieYear: String?, url: String): Job = GlobalScope.launch {

        val map = store.read(mutableMapOf()).toMutableMap()
        // A null year becomes the text "null" in the template, so ("Up", null) is stored under
        // "Up-null".
        map["$movieName-$movieYear"] = url

        store.write(map)
    }

}
