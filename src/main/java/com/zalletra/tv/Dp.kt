package com.zalletra.tv

import com.renleren.common.utils.ImageUtils
import kotlin.math.roundToInt

/** Converts dp to pixels using the screen density */
internal val Int.dp: Int
    get() = (this * ImageUtils.getDensity()).roundToInt()
