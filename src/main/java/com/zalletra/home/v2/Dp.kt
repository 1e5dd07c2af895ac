/*
 * Extension properties that turn an integer or fractional dp count into pixels.
 */
package com.zalletra.home.v2

import com.renleren.common.utils.ImageUtils

/** A length in dp as pixels at the display's density; the caller rounds it. */
internal val Int.dp: Float get() = this * ImageUtils.getDensity()

internal val Float.dp: Float get() = this * ImageUtils.getDensity()
