/*
 * Keeps one value of type T in a file under the app's files directory, with an in-memory cache in
 * front of it. The suspend, Maybe and Single reads all go through readSync, which checks the cache
 * first and then the file, parsed by the subclass's fromS. Writes and clears set or drop the cache
 * and then change the file, either directly or queued on the shared single-thread writeDispatcher.
 * A value that cannot be read or parsed is logged and treated as absent.
 */
package com.zalletra.serializeutils

import com.renleren.common.CFApp
import com.renleren.common.utils.Log
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.security.KeyStoreException
import java.util.concurrent.Executors

/**
 * Basic file store. Read and writes in the background. Handles cache.
 *
 * Serialization must be implemented by the implementing class.
 */
abstract class FileStore<T>(storeName: String) : CoroutineScope {

    /**
     * Writes and clears launched from this scope run one at a time, in call order, on a single
     * background thread, fire and forget.
     */
    override val coroutineContext = Dispatchers.IO

    abstract val ext: String


    companion object {
        private val TAG = FileStore::class.java.simpleName
        /**
         * This dispatcher lives in the companion, so all stores in the process share it and queued
         * writes to different files also run one after another.
         */
        private val writeDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }

    protected abstract fun toS(v: T): String
    @Throws(KeyStoreException::class)
    protected abstract fun fromS(s: String): T?

    private val file by lazy { File(CFApp.storedContext.filesDir, "$storeName.$ext") }

    private var cache: T? = null
    private fun cache(t: T?) {
        cache = t
    }

    /**
     * This only checks the cache or whether the file is non-empty, without parsing, so a file that
     * later fails to parse still counts as having a cache here.
     */
    fun getProbablyHasCache() = cache != null || (file.exists() && file.length() > 0)

    suspend fun read(): T? = withContext(Dispatchers.Default) { readSync() }
    suspend fun read(orDefault: T): T = withContext(Dispatchers.Default) { readSync(orDefault) }

    fun readMaybe() = Maybe.fromCallable<T> { readSync() }.subscribeOn(Schedulers.io())
    fun readSingle(orDefault: T) = Single.fromCallable { readSync(orDefault) }.subscribeOn(Schedulers.io())

    private fun readSync(orDefault: T): T {
        var v = cache
        if (v == null) {
            v = if (file.exists() && file.length() > 0) {
                try {
                    fromS(file.readText()).also { cache = it }
                } catch (e: Exception) {
                    Log.w(TAG, "Failed to read/parse data. Returning null.", e)
                    null
                }
            } else null
        }
        // Nothing usable was found, so orDefault is saved; writeSync sets the cache, which lets
        // the following readSync return it without rereading the file.
        if (v == null) {
            writeSync(orDefault)
            v = readSync()
            require(v != null) { "read should have returned what was just written!" }
        }
        return v
    }

    private fun readSync(): T? {
        var v = cache
        if (v == null) {
            v = if (file.exists() && file.length() > 0) {
                try {
                    fromS(file.readText()).also { cache = it }
                } catch (e: Exception) {
                    Log.w(TAG, "Failed to read/parse data. Returning null.", e)
                    null
                }
            } else null
        }
        return v
    }

    private fun readOrNull(): T? {
        return try {
            fromS(file.readText()).also { cache = it }
        } catch (e: Exception) {
            Log.w(TAG, "Failed to read/parse data. Returning null.", e)
            null
        }
    }

    /**
     * This returns the launched Job, and the cache only changes when the job runs, so a read made
     * right after this call may still see the old value.
     */
    fun write(value: T?) = launch(writeDispatcher) {
        writeSync(value)
    }

    fun writeSync(value: T?) {
        if (value == null) {
            clearSync()
        } else {
            cache = value
            file.writeText(toS(value))
        }
    }

    fun clear() = launch(writeDispatcher) {
        clearSync()
    }

    private fun clearSync() {
        cache = null
        // A missing file counts as cleared, but a file that exists and cannot be deleted throws.
        if (file.exists() && !file.delete()) error("Failed to delete '$file'.")
    }
}
