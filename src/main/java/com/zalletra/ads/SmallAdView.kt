/*
 * The ad banner made from each ad's small picture, a quarter as high as wide, so 1080 pixels wide
 * gives 270.
 */
package com.zalletra.ads

import android.app.Activity
import android.content.Context

/** A screen's ads as a banner of their small pictures. */
class SmallAdView(context: Context) : BaseAdView(context) {

    override val ratio = 0.25f

    override fun photo(ad: Ad) = ad.photo_small

    /**
     * wrapped returns the wrapper with load(screen) already called on it.
     */
    companion object {
        /** The banner with its bar under it, loading the screen's ads. */
        fun wrapped(activity: Activity, screen: AdScreen) = WrapperAdView(activity, SmallAdView(activity)).apply { load(screen) }
    }
}
