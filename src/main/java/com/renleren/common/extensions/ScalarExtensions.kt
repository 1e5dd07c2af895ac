/*
 * Converts dp to rounded pixels (10 dp at density 2.75 gives 27.5, so 28) and compares two longs;
 * Java callers see both under the class name ScalarExtensions.
 */
@file:JvmName("ScalarExtensions")

package com.renleren.common.extensions

import com.renleren.common.utils.ImageUtils
import kotlin.math.roundToInt

/** dp in pixels at the display's density. */
fun dp(value: Int): Int = (value * ImageUtils.getDensity()).roundToInt()

fun compare(a: Long, b: Long): Int = a.compareTo(b)
