/*
 * A frame layout that only carries a caller-supplied ad view and bar, exposing both through
 * AdWrapperViewGroup.
 */
package com.zalletra.ads

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout

@SuppressLint("ViewConstructor")
class WrapperFrameLayout(context: Context, override val adView: BaseAdView, override val bar: ViewGroup) : FrameLayout(context), AdWrapperViewGroup
