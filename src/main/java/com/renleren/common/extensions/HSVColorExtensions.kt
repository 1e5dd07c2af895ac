package com.renleren.common.extensions

import androidx.annotation.ColorInt

/**
 * Edit h, s, v of an [Int]
 * H: 0..360;   S: 0..1;    V: 0..1
 * Alpha component is also possible to change.
 */
@ColorInt
inline fun Int.hsv(block: HSVColor.() -> Unit): Int = HSVColor(this).apply(block).color()
