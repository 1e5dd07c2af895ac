/*
 * Small Android resource helpers: text size from a dimension resource, a file under the app's
 * external files directory, the top-level asset names, and a darker shade of a colour.
 */
package com.renleren.common.utils

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.core.graphics.ColorUtils

import com.renleren.common.CFApp
import com.renleren.common.extensions.HSVColor

import java.io.File
import java.io.IOException
import java.util.HashSet

object ResourceUtils {

    private val TAG = ResourceUtils::class.java.simpleName

    @JvmStatic
    fun TextView.setTextSizeRes(@DimenRes sizeRes: Int) = setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(sizeRes))

    @JvmStatic
    fun getFullPath(localPath: String): File? = CFApp.getStoredContext().getExternalFilesDir(null)?.let { File(it, localPath) }

    @JvmStatic
    fun getAssets(context1: Context): HashSet<String> {
        return try {
            // Lists only the top level of assets; an IOException is logged and yields an empty
            // set.
            context1.assets!!.list("")!!.toHashSet()
        } catch (e: IOException) {
            Log.w(TAG, "" + e.message, e); HashSet()
        }
    }

    @ColorInt
    @JvmStatic
    fun computeDarkerColor(@ColorInt color: Int, darkness: Double) =
        HSVColor(color).run {
            // Lowers the HSV value, clamped to 0..1: value 0.8 with darkness 0.3 gives 0.5.
            hsv[2] = (hsv[2] - darkness.toFloat()).coerceIn(0f, 1f)
            // HSVToColor yields an opaque colour, so alpha is set again afterwards.
            ColorUtils.setAlphaComponent(Color.HSVToColor(this.hsv), this.a)
        }

}
