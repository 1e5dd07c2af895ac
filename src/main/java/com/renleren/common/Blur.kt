/*
 * blur does the scaling and owns the pixel array. boxBlur changes that array in place one row or
 * column at a time, copying each line before averaging it.
 */
package com.renleren.common

import android.content.Context
import android.graphics.Bitmap

/**
 * A blurred copy of the bitmap, same size: the image is shrunk to a quarter, box-blurred twice
 * each way (close to a gaussian) and scaled back up.
 */
fun blur(context: Context, bitmap: Bitmap): Bitmap {
    // Kept at least 1 so tiny bitmaps still work: a 10x3 image becomes 2x1.
    val w = (bitmap.width / 4).coerceAtLeast(1)
    val h = (bitmap.height / 4).coerceAtLeast(1)
    // The copy is a mutable ARGB_8888 bitmap, so setPixels can write back to it and each int holds
    // alpha, red, green and blue.
    val small = Bitmap.createScaledBitmap(bitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true)
    val pixels = IntArray(w * h).also { small.getPixels(it, 0, w, 0, 0, w, h) }
    repeat(2) {
        boxBlur(pixels, w, h, radius = 3, horizontal = true)
        boxBlur(pixels, w, h, radius = 3, horizontal = false)
    }
    small.setPixels(pixels, 0, w, 0, 0, w, h)
    return Bitmap.createScaledBitmap(small, bitmap.width, bitmap.height, true)
}

/** Replaces each pixel by the mean of the 2 * radius + 1 pixels around it along one axis (edges clamped). */
private fun boxBlur(pixels: IntArray, w: Int, h: Int, radius: Int, horizontal: Boolean) {
    val lines = if (horizontal) h else w
    val length = if (horizontal) w else h
    val line = IntArray(length)
    for (l in 0 until lines) {
        fun index(i: Int) = if (horizontal) l * w + i else i * w + l
        // Reading from the copy keeps pixels already averaged out of their neighbours' sums.
        for (i in 0 until length) line[i] = pixels[index(i)]
        for (i in 0 until length) {
            var a = 0; var r = 0; var g = 0; var b = 0
            for (k in -radius..radius) {
                // Clamping repeats the edge pixel: at i = 0 with radius 3, the window reads
                // indexes 0, 0, 0, 0, 1, 2, 3.
                val p = line[(i + k).coerceIn(0, length - 1)]
                a += p ushr 24; r += (p shr 16) and 0xFF; g += (p shr 8) and 0xFF; b += p and 0xFF
            }
            val n = 2 * radius + 1
            // With n = 7, integer division truncates each mean: a channel sum of 20 gives 2.
            pixels[index(i)] = ((a / n) shl 24) or ((r / n) shl 16) or ((g / n) shl 8) or (b / n)
        }
    }
}
