package com.renleren.common.utils

import android.content.res.Resources
import java.io.IOException
import java.io.InputStream

/**
 * Reads app assets and streams, turning a failed folder listing into an empty list instead of an
 * exception.
 */
object FileUtils {

    /** Names in an assets folder (the root for null); empty when it cannot be listed. */
    @JvmStatic
    fun assetsFileList(resources: Resources, path: String?): List<String> = try {
        // A null array from AssetManager.list also becomes an empty list.
        resources.assets.list(path ?: "")?.toList().orEmpty()
    } catch (e: IOException) {
        Log.w("FileUtils", "assetsFileList $path", e)
        emptyList()
    }

    /** Reads the stream to its end as UTF-8 text and closes it. */
    @JvmStatic
    @Throws(IOException::class)
    fun strFromInputStream(inputStream: InputStream): String = inputStream.bufferedReader().use { it.readText() }
}
