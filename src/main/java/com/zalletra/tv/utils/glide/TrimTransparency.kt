/*
 * A Glide bitmap transformation that reads every pixel's alpha to find the box around the visible
 * content, then crops to that box.
 */
package com.zalletra.tv.utils.glide

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Crops the fully transparent rows and columns around a logo, so logos with wide margins fill
 * their cell like the others. A fully transparent bitmap is left as it is.
 */
class TrimTransparency : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val w = toTransform.width
        val h = toTransform.height
        val pixels = IntArray(w * h).also { toTransform.getPixels(it, 0, w, 0, 0, w, h) }
        // The bounds start inverted, so the first visible pixel sets all four; right stays -1 when
        // no pixel is visible. E.g. a 10×10 bitmap whose only visible pixels lie at x 2–7, y 3–5
        // is cut to 6×3 starting at (2,3).
        var left = w; var top = h; var right = -1; var bottom = -1
        for (y in 0 until h) for (x in 0 until w) {
            // The top 8 bits of an ARGB pixel are its alpha; any nonzero alpha counts as content.
            if (pixels[y * w + x] ushr 24 != 0) {
                if (x < left) left = x
                if (x > right) right = x
                if (y < top) top = y
                if (y > bottom) bottom = y
            }
        }
        // In both cases the same bitmap object is returned.
        if (right < 0 || (left == 0 && top == 0 && right == w - 1 && bottom == h - 1)) return toTransform
        return Bitmap.createBitmap(toTransform, left, top, right - left + 1, bottom - top + 1)
    }

    /**
     * Every instance is equal to every other and shares one cache key, because the transformation
     * has no settings.
     */
    override fun equals(other: Any?) = other is TrimTransparency

    override fun hashCode() = ID.hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray())
    }

    companion object {
        private const val ID = "com.zalletra.tv.utils.glide.TrimTransparency"
    }
}
