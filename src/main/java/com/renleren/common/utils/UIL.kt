/*
 * Wraps the Universal Image Loader singleton: initUIL must run before loading, after which images
 * come from a URL, a file or a name resolved by getUri. Synchronous loads go through getImage, and
 * loadTask moves them off the main thread; the other calls hand a view or listener to the loader,
 * which works asynchronously.
 */
package com.renleren.common.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import bolts.Task
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.ImageSize
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import com.nostra13.universalimageloader.utils.DiskCacheUtils
import com.renleren.common.CFApp
import com.renleren.common.extensions.tint
import com.renleren.common.isAtLeastLollipop
import java.io.File

/**
 * Universal Image Loader, set up once with memory and disk caches. Images are named by URL, by
 * file, or by the name of a file packaged in the assets or already downloaded to the media folder.
 */
object UIL {

    private val TAG = UIL::class.java.simpleName

    /**
     * Read from the singleton on every use rather than kept.
     */
    private val loader: ImageLoader get() = ImageLoader.getInstance()

    /**
     * Asset names are read once, on first use, through CFApp.storedContext.
     */
    private val packaged: Set<String> by lazy { ResourceUtils.getAssets(CFApp.storedContext) }

    @JvmStatic
    fun initUIL(context: Context) {
        // Later calls are ignored, so only the first call's context and options apply.
        if (loader.isInited) return
        // Every image shown without its own options is cached in memory and on disk.
        val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build()
        loader.init(ImageLoaderConfiguration.Builder(context.applicationContext).defaultDisplayImageOptions(options).build())
    }

    /** True when a file of this name is packaged in the app's assets. */
    @JvmStatic
    fun existsOnPackage(name: String): Boolean = name in packaged

    @JvmStatic
    fun getUri(file: File?): String? = file?.let { Scheme.FILE.wrap(it.absolutePath) }

    /**
     * Where an image can be loaded from: the packaged asset of that name, else its downloaded copy
     * in the media folder, else the name itself when it is a URL; null when none of these exists.
     */
    @JvmStatic
    fun getUri(name: String?): String? {
        if (name.isNullOrBlank()) return null
        if (existsOnPackage(name)) return Scheme.ASSETS.wrap(name)
        val isUrl = Scheme.ofUri(name) != Scheme.UNKNOWN
        // A URL is looked up locally by its last segment: one ending in /img/a.png?x=1 is looked
        // up as a.png in the media folder.
        val local = ResourceUtils.getFullPath(if (isUrl) NetworkingUtils.getLastSegmentOfURL(name) else name)
        return when {
            local != null && local.isFile -> getUri(local)
            // The URL itself is used when no local copy exists; a plain name that is neither an
            // asset nor a local file gives null.
            isUrl -> name
            else -> null
        }
    }

    /**
     * False before initUIL, without touching the disk cache; findInCache gives null for an image
     * that is not cached.
     */
    @JvmStatic
    fun isDiskCached(url: String): Boolean = loader.isInited && DiskCacheUtils.findInCache(url, loader.diskCache)?.exists() == true

    @JvmStatic
    fun displayImage(url: String?, imageView: ImageView) = loader.displayImage(url, imageView)

    /** Loads the image scaled down to about width x height (0 or less: full size); null when it fails. */
    @JvmStatic
    @JvmOverloads
    fun getImage(url: String?, width: Int = 0, height: Int = width): Bitmap? = try {
        // loadImageSync blocks the calling thread until the image is decoded; loadTask runs it in
        // the background.
        loader.loadImageSync(url, if (width > 0 && height > 0) ImageSize(width, height) else null)
    } catch (e: Exception) {
        Log.w(TAG, "getImage $url", e)
        null
    }

    /**
     * getImage on a background thread; the task completes on the main thread, as its callers go on to set the image on
     * views. Its result is null when the image fails to load.
     */
    @JvmStatic
    fun loadTask(url: String?, width: Int, height: Int): Task<Bitmap> =
        Task.callInBackground { getImage(url, width, height) }.continueWith({ it.result }, Task.UI_THREAD_EXECUTOR)

    /**
     * ImageSize is used only when both sides are positive, as in getImage; the listener gets the
     * bitmap with no view involved.
     */
    @JvmStatic
    fun load(url: String?, width: Int, height: Int, listener: ImageLoadingListener) =
        loader.loadImage(url, if (width > 0 && height > 0) ImageSize(width, height) else null, listener)

    @JvmStatic
    fun load(url: String?, imageView: ImageView, listener: ImageLoadingListener) = loader.displayImage(url, imageView, listener)

    /** Shows the image as a silhouette in [color]. */
    @JvmStatic
    fun displayIconTinted(url: String?, imageView: ImageView, color: Int) =
        loader.displayImage(url, imageView, object : SimpleImageLoadingListener() {
            // Called after a successful load; the tinted bitmap is set on the captured imageView,
            // and a null bitmap leaves the view as the loader left it.
            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                if (loadedImage != null) imageView.setImageBitmap(loadedImage.tint(color))
            }
        })

    /** Tints through the view's image tint where the platform has it (API 21), else as displayIconTinted. */
    @JvmStatic
    fun displayTintedIconDependingOnSDK(url: String?, imageView: ImageView, color: Int) {
        if (isAtLeastLollipop) {
            // The tint list stays on the view, so every later image shown in it is tinted as well.
            imageView.imageTintList = ColorStateList.valueOf(color)
            displayImage(url, imageView)
        } else displayIconTinted(url, imageView, color)
    }
}
