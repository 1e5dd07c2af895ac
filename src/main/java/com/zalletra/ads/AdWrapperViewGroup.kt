/*
 * Lets BaseAdView find and hide the wrapper that holds it together with its bar.
 */
package com.zalletra.ads

import android.view.ViewGroup

/** A view holding an ad view and its bar (the page dots and the "Sponsored" label). */
interface AdWrapperViewGroup {
    val adView: BaseAdView
    val bar: ViewGroup
}
