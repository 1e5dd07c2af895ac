/*
 * Stores ad lists as Gson JSON in ads.json under the app cache directory, and fetches lists for a
 * language through GuestHelper. loadCacheAndNetwork reduces GuestHelper's stream of (source, list)
 * pairs to one list and runs it on the io scheduler. Everything lives on the companion object, so
 * the file and the subject are shared by all callers.
 */
package com.zalletra.ads

import com.renleren.common.CFApp
import com.renleren.common.utils.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.zalletra.guest.GuestHelper
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.lang.reflect.Type
import pt.beware.common.Localization

class AdLoader {
    companion object {
        val TAG: String = AdLoader::class.java.simpleName
        /**
         * Built from CFApp.storedContext on first access to the companion, so that context must
         * already be set.
         */
        val cacheFile = File(CFApp.storedContext.cacheDir, "ads.json")
        private val type: Type = object : TypeToken<List<Ad>>() {}.type

        private var cache: BehaviorSubject<AdsList> = BehaviorSubject.create()

        @JvmStatic
        fun clearCache() {
            // When no file is present nothing happens, and the existing subject is kept.
            if (cacheFile.exists()) {
                cacheFile.delete()
                cache = BehaviorSubject.create()
            }
        }

        fun loadCache(): AdsList? {
            return if (cacheFile.exists()) JsonReader(FileReader(cacheFile)).use {
                val load = Gson().fromJson<AdsList>(it, AdsList::class.java)
                Log.d(TAG, "Loaded from cache: $load")
                load
            } else null
        }

        fun saveToCache(data: AdsList) {
            JsonWriter(FileWriter(cacheFile)).use {
                Log.d(TAG, "Saving to cache: $data")
                Gson().toJson(data, type, it)
            }
        }

        fun loadNetworkFallbackToCache(language: String): Observable<Pair<String, AdsList>> {
            return GuestHelper.get().getAds(language)
        }

        fun loadCacheAndNetwork(language: String? = Localization.getCurrentLanguage()): Single<AdsList> {
            Log.d(TAG, "loadCacheAndNetwork")
            return when (language) {
                // A null language fails at once, without calling GuestHelper.
                null -> Single.error(IllegalArgumentException("Language is null"))
                else -> loadNetworkFallbackToCache(language)
                            .map {
                                Log.i(TAG, "Ad loaded from ${it.first}")
                                it.second
                            }
                            .firstOrError()
                            .subscribeOn(Schedulers.io())
            }
        }
    }
}
