/*
 * Describes one image source (URL, file, resource, bitmap, color or drawable) plus options, loads
 * it as a Drawable through bolts Tasks, and places it on a view. Companion factories pick the
 * source, and chainable setters such as cropTo, maxSize, tint, blur and doOnPlace configure it. A
 * placeOn call stores the view's context and puts a transparent placeholder on the target. It then
 * runs loadDrawable followed by processDrawable, and finally hands the result to a
 * DrawableDelegate on the UI thread. The context field is shared state: loading and processing
 * dereference it with !!, so it must be set by a factory or by placeOn first.
 */
package com.renleren.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.PathShape
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import bolts.Continuation
import bolts.Task

import com.renleren.common.blur as blurBitmap
import com.renleren.common.extensions.scaleCenterCrop
import com.renleren.common.utils.PlacementFunctions.BackgroundOfView
import com.renleren.common.utils.PlacementFunctions.CompoundOfTextView
import com.renleren.common.utils.PlacementFunctions.DrawableDelegate
import com.renleren.common.utils.PlacementFunctions.ImageOfImageView
import com.renleren.common.utils.PlacementFunctions.XFade

import java.io.File

/**
 * Each factory sets exactly one source field, and loadDrawable checks them in the order drawable,
 * bitmap, res, color, then file or url.
 */
class Image private constructor(
        private val url: String? = null,
        private val res: Int? = null,
        private val bitmap: Bitmap? = null,
        @ColorInt private val color: Int? = null,
        private val drawable: Drawable? = null,
        private val file: File? = null,
        private var context: Context? = null
) {

    fun getColor(): Int? = color

    /**
     * Both null and 0 mean no tint, because processDrawable maps 0 to null before applying it.
     */
    @ColorInt
    private var tint: Int? = 0

    fun getTint(): Int? = tint

    fun setTint(tint: Int?) {
        this.tint = tint
    }

    fun tint(tint: Int? = 0) = apply { this.tint = tint }
    /**
     * Accepts Long literals such as 0xFF000000, which Kotlin types as Long; toInt keeps the low 32
     * bits, giving -16777216 here.
     */
    fun tint(tint: Long) = apply { this.tint = tint.toInt() }

    private var crop: Boolean = false

    fun getCrop(): Boolean = crop

    fun setCrop(crop: Boolean) {
        this.crop = crop
    }

    fun getMaxWidth(): Int? = maxWidth

    fun setMaxWidth(maxWidth: Int?) {
        this.maxWidth = maxWidth
    }

    fun getMaxHeight(): Int? = maxHeight

    fun setMaxHeight(maxHeight: Int?) {
        this.maxHeight = maxHeight
    }

    private var maxWidth: Int? = null
    private var maxHeight: Int? = null
    /**
     * When true, placeOn always swaps in a transparent placeholder before loading; when false, the
     * view's current drawable stays until the result arrives, unless it has none.
     */
    private var replaceWithPlaceholderDrawable: Boolean = true

    fun getReplaceWithPlaceholderDrawable(): Boolean = replaceWithPlaceholderDrawable

    fun setReplaceWithPlaceholderDrawable(replaceWithPlaceholderDrawable: Boolean) {
        this.replaceWithPlaceholderDrawable = replaceWithPlaceholderDrawable
    }

    /**
     * Only the url factory turns this on by default. placeOn also skips the fade when the result
     * arrives within 16 ms.
     */
    private var xFade: Boolean = false
    fun getXFade(): Boolean = xFade

    fun setXFade(xFade: Boolean) {
        this.xFade = xFade
    }

    private var clipPathForCrop: Path? = null
    fun getClipPathForCrop(): Path? = clipPathForCrop

    fun setClipPathForCrop(clipPathForCrop: Path?) {
        this.clipPathForCrop = clipPathForCrop
    }

    private var colorFilter: ColorFilter? = null
    fun getColorFilter(): ColorFilter? = colorFilter

    fun setColorFilter(colorFilter: ColorFilter?) {
        this.colorFilter = colorFilter
    }

    fun colorFilter(colorFilter: ColorFilter?): Image = apply {
        this.colorFilter = colorFilter
    }


    private var doOnPlaceF: ((Drawable) -> Unit)? = null

    private var blur: Boolean = false

    fun getBlur(): Boolean = blur

    fun setBlur(blur: Boolean) {
        this.blur = blur
    }

    fun blur() = apply { this.blur = true }

    /**
     * The clip path is in the coordinates of the width×height output bitmap and is passed to
     * scaleCenterCrop.
     */
    fun cropTo(width: Int, height: Int, clipPath: Path? = null) = apply {
        crop = false
        maxWidth = width
        maxHeight = height
        crop = true
        clipPathForCrop = clipPath
    }

    /**
     * Builds a rounded rectangle covering the whole output, e.g. cropTo(100, 100, 8f) clips a
     * 100×100 bitmap to 8 px corners.
     */
    fun cropTo(width: Int, height: Int, cornerRadius: Float) = apply {
        crop = false
        maxWidth = width
        maxHeight = height
        crop = true
        val newPath = Path()
        newPath.addRoundRect(RectF(0F, 0F, width.toFloat(), height.toFloat()), cornerRadius, cornerRadius, Path.Direction.CW)
        clipPathForCrop = newPath
    }

    /**
     * Limits size without cropping, so processDrawable scales the intrinsic size into these bounds
     * instead of center-cropping.
     */
    fun maxSize(maxWidth: Int, maxHeight: Int) = apply {
        crop = false
        this.maxWidth = maxWidth
        this.maxHeight = maxHeight
    }

    /**
     * Center-crops to a maxSide square and drops any clip path set earlier.
     */
    fun square(maxSide: Int) = apply {
        crop = false
        maxWidth = maxSide
        maxHeight = maxSide
        crop = true
        clipPathForCrop = null
    }

    fun doOnPlace(f: ((Drawable) -> Unit)?) = apply { doOnPlaceF = f }

    /**
     * Builds the raw drawable from the first non-null source. A URL takes precedence over a file,
     * and an unset max size is passed to UIL as -1. The bitmap, res and url paths need context to
     * be non-null.
     */
    private fun loadDrawable(): Task<Drawable> {

        return if (drawable != null) {
            Task.forResult(drawable)

        } else if (bitmap != null) {
            Task.forResult(BitmapDrawable(context!!.resources, bitmap) as Drawable)

        } else if (res != null) {
            val iconDrawable = ContextCompat.getDrawable(context!!, res) ?: error("Failed to get drawable!")
            Task.forResult(iconDrawable)

        } else if (color != null) {
            Task.forResult(ColorDrawable(color) as Drawable)

        } else if (file != null || url != null) {
            UIL.loadTask(url ?: UIL.getUri(file), maxWidth ?: -1, maxHeight ?: -1)
                    .onSuccess {
                        val bitmap = it.result as Bitmap
                        BitmapDrawable(context!!.resources, bitmap) as Drawable
                    }

        } else {
            // Reached only if no source field is set, which none of the factories allows.
            error("uh?")
        }
    }


    /**
     * Crop applies only to BitmapDrawables with both limits set. That branch returns early with
     * its own tint and color filter, so it skips the bounds logic below. Blur likewise affects
     * only BitmapDrawables.
     */
    private fun processDrawable(drawable: Drawable): Drawable {
        var drawable = drawable
        // Cropped bitmaps are scaled and clipped to the requested size
        if (crop && drawable is BitmapDrawable && maxWidth != null && maxHeight != null) {
            val padBitmap = if (blur) blurBitmap(context!!, drawable.bitmap) else drawable.bitmap

            val croppedBitmap = padBitmap.scaleCenterCrop(maxWidth!!, maxHeight!!, clipPathForCrop)

            return BitmapDrawable(context!!.resources, croppedBitmap).apply {
                setBounds(0, 0, maxWidth!!, maxHeight!!)

                // SRC_ATOP paints the tint over the bitmap's opaque pixels and keeps its alpha.
                // mutate() keeps the change off any constant state this drawable shares.
                val tint = tint.let { if (it == 0) null else it }
                if (tint != null) {
                    mutate().setColorFilter(tint, PorterDuff.Mode.SRC_ATOP)
                }
                this@Image.colorFilter?.let { colorFilter = it }
            }
        } else if (drawable is BitmapDrawable && blur) {
            drawable = BitmapDrawable(context!!.resources, blurBitmap(context!!, drawable.bitmap))
        }

        val tint = tint.let { if (it == 0) null else it }
        if (tint != null) {
            drawable.mutate().setColorFilter(tint, PorterDuff.Mode.SRC_ATOP)
        }

        val clipPathForCrop = clipPathForCrop

        return when {
            // With a clip path, a solid color becomes a ShapeDrawable of that path filled with the
            // color and sized to the limits.
            drawable is ColorDrawable && maxWidth != null && maxHeight != null && clipPathForCrop != null -> {
                ShapeDrawable(PathShape(clipPathForCrop, maxWidth!!.toFloat(), maxHeight!!.toFloat())).apply {
                    setBounds(0, 0, maxWidth!!, maxHeight!!)
                    paint.color = drawable.color
                }
            }
            drawable is ColorDrawable && maxWidth != null && maxHeight != null -> {
                drawable.apply {
                    setBounds(0, 0, maxWidth!!, maxHeight!!)
                }
            }
            // With no limits at all, the drawable keeps its intrinsic size.
            maxWidth == null && maxHeight == null -> {
                drawable.apply {
                    setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                }
            }
            else -> {
                drawable.apply {
                    // A missing limit becomes Int.MAX_VALUE, so only the given side constrains the
                    // fit of the intrinsic rectangle.
                    val (mw, mh) = (maxWidth ?: Int.MAX_VALUE) to (maxHeight ?: Int.MAX_VALUE)
                    val rect = Rect(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    scaleRectToFit(rect, Rect(0, 0, mw, mh), false)
                    val (w, h) = rect.width() to rect.height()
                    setBounds(0, 0, w, h)
                }
            }
        }.apply {
            // This runs after the tint. Assigning colorFilter replaces the filter that
            // setColorFilter(tint, mode) installed, so a set colorFilter wins over tint.
            this@Image.colorFilter?.let { colorFilter = it }
        }
    }

    /**
     * Blurring is costly, so processing moves to the background executor. Otherwise bolts' default
     * onSuccess runs it on the thread that finished the load.
     */
    private fun processedDrawable(): Task<Drawable> {

        return if (blur) {
            loadDrawable().onSuccess(Continuation<Drawable, Drawable> {
                processDrawable(it.result)
            }, Task.BACKGROUND_EXECUTOR)
        } else {
            loadDrawable().onSuccess {
                processDrawable(it.result)
            }


        }
    }

    fun placeOnBackground(view: View): Task<Unit> {
        return placeOn(view.context, BackgroundOfView(view))
    }

    @JvmOverloads
    fun placeOn(view: ImageView, scaleType: ImageView.ScaleType? = null): Task<Unit> {
        return placeOn(view.context, ImageOfImageView(view, scaleType))
    }

    fun placeOn(view: TextView, placement: CompoundPlacement): Task<Unit> {
        return placeOn(view.context, CompoundOfTextView(view, placement))
    }

    /**
     * The context must be stored before processedDrawable runs, because loading and processing use
     * context!!. This overwrites any context given to a factory. When both limits are set, the
     * placeholder gets those bounds, so the target holds that size while loading. The start time
     * is taken here so the elapsed time includes both load and processing.
     */
    private fun placeOn(ctx: Context, delegate: DrawableDelegate): Task<Unit> {
        context = ctx
        if (delegate.getDrawable() == null || replaceWithPlaceholderDrawable) {
            val padDrawable = ColorDrawable(Color.TRANSPARENT)
            if (maxWidth != null && maxHeight != null) padDrawable.setBounds(0, 0, maxWidth!!, maxHeight!!)
            delegate.setDrawable(padDrawable)
        }

        val uptimeMillis = SystemClock.uptimeMillis()

        return processedDrawable().onSuccess(Continuation<Drawable, Unit> {
            // No cross-fade when the drawable arrived within a frame
            val took = SystemClock.uptimeMillis() - uptimeMillis
            // 16 ms is about one frame at 60 Hz. For example, a memory-cache hit that takes 5 ms
            // is set directly with no cross-fade.
            val fast = took < 16

            when {
                xFade && fast -> delegate.setDrawable(it.result)
                xFade -> {
                    XFade(delegate).setDrawable(it.result)
                }
                else -> {
                    delegate.setDrawable(it.result)
                }
            }
            // The callback runs on the UI thread after placement and receives the processed
            // drawable.
            doOnPlaceF?.invoke(it.result)
            Unit
        }, Task.UI_THREAD_EXECUTOR)
    }


    companion object {

        /**
         * A single instance is shared by every caller, so a change to its bounds or state is seen
         * everywhere.
         */
        val TRANSPARENT_DRAWABLE = ColorDrawable(Color.TRANSPARENT)

        @JvmStatic
        @JvmOverloads
        fun url(url: String, fade: Boolean = !UIL.isDiskCached(url)) = Image(url = url).apply { xFade = fade }

        @JvmStatic
        fun bitmap(bitmap: Bitmap) = Image(bitmap = bitmap)

        @JvmStatic
        fun color(@ColorInt color: Int) = Image(color = color)

        @JvmStatic
        fun drawable(drawable: Drawable) = Image(drawable = drawable)

        @JvmStatic
        fun res(res: Int) = Image(res = res)

        /**
         * Supplying a context lets loading work before placeOn, though placeOn replaces it with
         * the view's context.
         */
        @JvmStatic
        fun res(context: Context? = null, res: Int) = Image(context = context, res = res)

        /**
         * Identical to res; it builds a resource-backed Image.
         */
        @JvmStatic
        fun icon(res: Int) = Image(res = res)

        @JvmStatic
        fun icon(context: Context? = null, res: Int) = Image(context = context, res = res)

        @JvmStatic
        fun file(file: File) = Image(file = file)
    }
}
