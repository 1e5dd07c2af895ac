/*
 * Extension functions that derive new bitmaps from a source bitmap or draw onto one: square
 * cropping, tinting through the alpha channel, centered overlays, fit and center-crop scaling, and
 * wrapping as drawables. Most return a fresh bitmap and leave the receiver as it was. drawCentered
 * draws into the receiver itself, and toMutable recycles the receiver when it has to copy, so
 * callers must keep only the returned reference. Writing to disk runs on a background Task.
 */
package com.renleren.common.extensions

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Environment

import androidx.annotation.ColorInt

import bolts.Task

import com.renleren.common.utils.Log
import com.renleren.common.utils.scaleRectToFit

import java.io.File
import java.io.FileOutputStream

import kotlin.math.max

/**
 * Crops the largest centered square, whose side is the shorter dimension; for 400x300, x = 50 and
 * the 300x300 square starts at (50, 0).
 */
inline fun Bitmap.cropSquare(): Bitmap {
    val w = width
    var h = height

    var x = 0
    var y = 0

    if (w > h) {
        x = (w - h) / 2
    } else {
        // For portrait or square input the side becomes the width and the offset moves vertically.
        y = (h - w) / 2
        h = w
    }

    return Bitmap.createBitmap(this, x, y, h, h)
}

/**
 * Fills a circle inscribed in an iconSizePx square anchored at the canvas origin, anti-aliased so
 * the edge stays smooth.
 */
inline fun Canvas.drawCircle(@ColorInt color: Int, iconSizePx: Int) {
    val paint = Paint().apply {
        isAntiAlias = true
        setColor(color)
    }
    drawCircle(iconSizePx / 2f, iconSizePx / 2f, iconSizePx / 2f, paint)
}

/**
 * Keeps only the alpha channel, then draws it with a colored paint, so every pixel takes the given
 * color at its original opacity.
 */
inline fun Bitmap.tint(@ColorInt color: Int): Bitmap {
    val alphaMask = extractAlpha()
    val output = Bitmap.createBitmap(alphaMask.width, alphaMask.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(output)
    val paint = Paint()
    paint.color = color
    canvas.drawBitmap(alphaMask, 0f, 0f, paint)
    return output
}

/**
 * Draws into the receiver, which therefore has to be mutable; a null overlay draws nothing, and
 * the receiver is returned either way so calls can chain.
 */
inline fun Bitmap.drawCentered(overlay: Bitmap?): Bitmap {
    if (overlay == null) return this
    val canvas = Canvas(this)
    canvas.drawBitmap(overlay, (canvas.width - overlay.width) / 2.0f, (canvas.height - overlay.height) / 2.0f, null)
    return this
}

inline fun Bitmap.writeToFileInBackground(file: File): Task<Void> =
        Task.callInBackground<Void> {
            // Writes only when external storage is mounted; otherwise, and on any exception, the
            // task still completes with a null result and failures are only logged.
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                try {
                    // Creates any missing parent directories before the stream is opened.
                    file.parentFile.mkdirs()
                    FileOutputStream(file).use { out ->
                        // Use the compress method on the BitMap object to write image to the OutputStream
                        compress(Bitmap.CompressFormat.PNG, 0, out)
                    }
                } catch (e: Exception) {
                    Log.e("ImageUtils", "WriteImageInBackground Failed for " + file.absolutePath, e)
                }
            }

            null
        }

inline val Bitmap.sizeBitmap: Int
    get() = allocationByteCount

inline fun tintBitmap(r: Resources, resId: Int, @ColorInt color: Int): Bitmap {
    val bmp = BitmapFactory.decodeResource(r, resId)
    return bmp.tint(color)
}

inline fun Bitmap.scaleToFitInside(maxWidth: Int, maxHeight: Int): Bitmap {
    val w = width
    val h = height
    val rSize = Rect(0, 0, w, h)
    // Scales rSize in place
    scaleRectToFit(rSize, Rect(0, 0, maxWidth, maxHeight), true)
    // Produces a new filtered bitmap at whatever size scaleRectToFit left in rSize.
    return Bitmap.createScaledBitmap(this, rSize.width(), rSize.height(), true)
}

inline fun Bitmap.scaleCenterCrop(destWidth: Int, destHeight: Int, clipPath: Path? = null): Bitmap {
    // Takes the larger scale factor so the scaled source covers the whole destination, and the
    // surplus is cropped equally from both sides; for 400x200 into 100x100, ratio = 0.5, the
    // source window is 200x200, left = 100 and top = 0.
    val ratio = max(1f * destWidth / width, 1f * destHeight / height)
    val srcWidth = (1f * destWidth / ratio).toInt()
    val srcHeight = (1f * destHeight / ratio).toInt()
    val left = (width - srcWidth) / 2
    val top = (height - srcHeight) / 2
    val srcRect = Rect(left, top, left + srcWidth, top + srcHeight)

    val out = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888)
    Canvas(out).also {
        // Pixels outside the optional clip path stay transparent in the output.
        if (clipPath != null) {
            it.clipPath(clipPath)
        }
        it.drawBitmap(this, srcRect, Rect(0, 0, destWidth, destHeight), Paint(Paint.ANTI_ALIAS_FLAG))
    }
    return out
}

inline fun Bitmap.toDrawableWithBounds(resources: Resources) = BitmapDrawable(resources, this).apply { setBounds(0, 0, width, height) }

inline fun BitmapDrawable.tintedBitmapDrawable(resources: Resources, color: Int): BitmapDrawable {
    val tintedBitmap = bitmap.tint(color)
    return BitmapDrawable(resources, tintedBitmap).apply {
        // Copies the bounds of the source drawable so the tinted one is laid out in the same
        // place.
        bounds = this@tintedBitmapDrawable.bounds
    }
}

inline fun Bitmap.rect() = Rect(0, 0, width, height)

/**
 * Checks if this bitmap is already mutable, returns itself if it is, or a mutable copy and recycles the original if it is not.
 */
inline fun Bitmap.toMutable(): Bitmap {
    if (isMutable) return this

    // After the copy the receiver is recycled, so no other holder of it may draw it again.
    val mutableCopy = copy(config, true)
    recycle()
    return mutableCopy
}
