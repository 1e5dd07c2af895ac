/*
 * Mutable holder for a place's name, location and image, each null by default.
 */
package com.zalletra.ar

import android.graphics.Bitmap
import android.location.Location

data class ArPlace(var name: String? = null, var location: Location? = null, var image: Bitmap? = null)
