package com.zalletra.forms

/**
 * Left, top, right and bottom margins in pixels, as QuantityField lays out its parts.
 */
data class Margins(val l: Int, val t: Int, val r: Int, val b: Int)
