/*
 * The ad slideshow made from each ad's standard picture.
 */
package com.zalletra.ads

import android.app.Activity
import android.content.Context

/** A screen's ads in their standard pictures, half as high as wide. */
class StandardAdView(context: Context) : BaseAdView(context) {

    /**
     * The height is half the width: 1080 pixels wide gives 540.
     */
    override val ratio = 0.5f

    override fun photo(ad: Ad) = ad.photo_standard

    /**
     * wrapped returns the wrapper with load(screen) already called on it.
     */
    companion object {
        /** The ads with their bar under them, loading the screen's ads. */
        fun wrapped(activity: Activity, screen: AdScreen) = WrapperAdView(activity, StandardAdView(activity)).apply { load(screen) }
    }
}
