package com.zalletra.ui

import android.view.View

/** Creates a background for a view that has a gradient from top to bottom that gets darker close to the bottom edge. */
fun View.setBottomShadow() {
    // Transparent for the top two thirds, then darkening to alpha 200 at the bottom edge.
    background = ShadeHelpers.shadeDrawable(0, 0, 200)
}
