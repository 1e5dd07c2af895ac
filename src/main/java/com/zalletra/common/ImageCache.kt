/*
 * Builds tinted navigation icons and a blurred location background, and keeps bitmaps in an LRU
 * cache sized from the app's memory class. A blurred background is looked up in memory first, then
 * in a file named after the source image. Only if neither is found is the image loaded and blurred
 * on a background task, which writes the result to that file. The result is then put back into
 * memory under the same key. init must run before instance is read, because instance is lateinit.
 */
package com.zalletra.common

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.LruCache
import androidx.core.content.ContextCompat
import bolts.Task
import com.renleren.common.blur
import com.renleren.common.extensions.writeToFileInBackground
import com.renleren.common.utils.Log
import com.renleren.common.utils.UIL
import com.renleren.common.utils.UrlUtils
import com.zalletra.R
import com.zalletra.app.BaseApp
import com.zalletra.common.ImageCache.Icon.*
import com.zalletra.services.EntityRepository
import pt.beware.RouteCore.Utils

class ImageCache(val context: Context) {
    enum class Icon { BACK, FAVORITE, FAVORITE_FILL, PIN, MAP_OPEN, MAP_CLOSE, MENU_HAM, CLOSE, TIME }

    companion object {
        private val TAG = "ImageCache"
        @JvmStatic fun init(context: Context) { instance = ImageCache(context) }
        @JvmStatic lateinit var instance: ImageCache
    }

    private val cache: LruCache<String, Bitmap> by lazy {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // memoryClass is in megabytes, so times 1024 gives kilobytes and dividing by 8 gives an
        // eighth of it; for example, 128 MB gives a capacity of 16384 KB.
        val memClass = activityManager.memoryClass * 1024 / 8

        object : LruCache<String, Bitmap>(memClass) {
            /**
             * Sizes are in kilobytes to match the capacity unit above.
             */
            override fun sizeOf(key: String, value: Bitmap) = value.byteCount / 1024
            /**
             * Returning null means a miss stays a miss; no entry is created on lookup.
             */
            override fun create(key: String): Bitmap? = null
            override fun entryRemoved(evicted: Boolean, key: String, oldValue: Bitmap, newValue: Bitmap?) {}
        }

    }

    fun put(key: String, bitmap: Bitmap) { cache.put(key, bitmap) }

    /**
     * Each call builds a new drawable; the LRU cache is not consulted for icons.
     */
    fun getIcon(key: Icon): BitmapDrawable? = create(key)

    private fun getBitmapIfExists(key: String): Bitmap? = cache[key]

    private fun create(key: Icon): BitmapDrawable {
        // Lazy, so the theme's nav bar color is read only for the cases that use it; TIME reads
        // colorOverImage instead.
        val navBarTextColor by lazy { BaseApp.theme().navBarTextColor }
        val (drawableId, tintColor) = when   (key) {
            BACK          -> Pair(R.drawable.back2x, navBarTextColor)
            FAVORITE      -> Pair(R.drawable.tab_icon_fav, navBarTextColor)
            FAVORITE_FILL -> Pair(R.drawable.tab_icon_fav_filled, navBarTextColor)
            PIN           -> Pair(R.drawable.map_pin, navBarTextColor)
            MAP_OPEN      -> Pair(R.drawable.map, navBarTextColor)
            MAP_CLOSE     -> Pair(R.drawable.list, navBarTextColor)
            MENU_HAM      -> Pair(R.drawable.menu2x, navBarTextColor)
            CLOSE         -> Pair(com.zalletra.common.R.drawable.close, navBarTextColor)
            TIME          -> Pair(R.drawable.ic_clock, BaseApp.theme().colorOverImage())
        }

        val image: Drawable = ContextCompat.getDrawable(context, drawableId) ?:
                throw IllegalStateException("Failed to get drawable!")
        // SRC_ATOP keeps the icon's alpha shape and paints its visible pixels in the tint color.
        image.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP)
        return image as BitmapDrawable
    }

    fun getCachedBlurredLocationImage(): Bitmap? = getBitmapIfExists("blurred_city_image")

    /**
     * A memory hit returns an already completed task; a missing background URL yields a cancelled
     * task.
     */
    fun getBlurredLocationImage(context: Context): Task<Bitmap> {
        getCachedBlurredLocationImage()?.let {
            return Task.forResult(it)
        }

        val locationImageUrl: String? = getLocationImageUrl()

        return if (locationImageUrl != null)
            // onSuccess runs only if blurring succeeded, so a failed load leaves the cache
            // untouched.
            getBlurredImage(context, locationImageUrl).onSuccess { task ->
                cache.put("blurred_city_image", task.result)
                task.result
            }
        else Task.cancelled()
    }

    /**
     * Throws NullPointerException if the repository has no entity.
     */
    private fun getLocationImageUrl(): String? =
            EntityRepository.getEntity()!!.multimediaBackground

    private fun getBlurredImage(context: Context, url: String): Task<Bitmap> {
        // /some/path/picture.png => picture_blurred.png
        val imagePath: CharSequence = UrlUtils.getLastSegmentOfURL(url)
        // A file name without a dot extension does not match the regex and is left unchanged.
        val fullPath = Utils.getFullPath(imagePath.replaceFirst("(\\.\\w+)\\z".toRegex(), "_blurred.png"))!!
        if (fullPath.exists()) {
            Log.i(TAG, "Cached Blurred image exists ${fullPath.absolutePath}")
            return UIL.loadTask(UIL.getUri(fullPath), -1, -1)
        } else {
            Log.i(TAG, "Generating Blurred image")
            return Task.callInBackground {
                // Throwing here faults the task, so the caller's onSuccess is skipped.
                val image = UIL.getImage(url, 0, 0) ?: throw RuntimeException("Failed to load image to blur from '$url'")
                val blurredBitmap = blur(context, image)
                // The written file is what the exists check above finds on later calls.
                blurredBitmap.writeToFileInBackground(fullPath)
                blurredBitmap
            }
        }
    }
}
