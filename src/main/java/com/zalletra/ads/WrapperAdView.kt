/*
 * Wraps an ad view in a vertical LinearLayout with a bar that holds a page indicator and a
 * sponsored label. The constructor adds both children in a posted Handler callback, so the layout
 * stays empty until that message runs. The bar is built on first use.
 */
package com.zalletra.ads

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.renleren.common.shapes.ShapeUtils
import com.renleren.common.utils.ImageUtils
import com.zalletra.app.t
import kotlin.math.roundToInt

@SuppressLint("ViewConstructor")
class WrapperAdView(context: Context, override val adView: BaseAdView, barLast: Boolean = true) : LinearLayout(context), AdWrapperViewGroup {
    init {
        orientation = LinearLayout.VERTICAL
        // The bar goes above the ad, or below it when barLast is set
        @Suppress("LeakingThis")
        Handler().post {
            if (!barLast) addView(bar)
            addView(adView)
            if (barLast) addView(bar)
        }
    }

    /**
     * Built on first access, which is the posted block above unless bar is read sooner; the same
     * instance is kept afterwards.
     */
    override val bar by lazy { makeBottomBar(context, adView) }

    fun load(screen: AdScreen) = adView.load(screen)

    companion object {
        fun makeBottomBar(context: Context, adView: BaseAdView, backgroundColor: Int = Color.WHITE): LinearLayout {
            val pager = CirclePager(context)
            // adView must also be a ViewPager, or this cast throws ClassCastException.
            pager.setup(adView as ViewPager)

            val label = TextView(context)
            label.text = t("Label_wdaa_sponsored")
            // Sizes are dp values scaled by density and rounded, e.g. 3 at density 2.625 gives
            // 7.875, rounded to 8 pixels.
            label.background = ShapeUtils.makeRoundRectDrawable((ImageUtils.getDensity() * 3).roundToInt(), Color.GRAY)
            label.setPadding((ImageUtils.getDensity() * 3).roundToInt(), (ImageUtils.getDensity() * 0).roundToInt(),
                    (ImageUtils.getDensity() * 3).roundToInt(), (ImageUtils.getDensity() * 1).roundToInt())
            label.setTextColor(Color.WHITE)
            label.textSize = 10f

            val ll = LinearLayout(context)
            ll.orientation = LinearLayout.HORIZONTAL
            ll.setPadding((ImageUtils.getDensity() * 20).roundToInt(), (ImageUtils.getDensity() * 2).roundToInt(),
                    (ImageUtils.getDensity() * 20).roundToInt(), (ImageUtils.getDensity() * 2).roundToInt())

            ll.addView(pager)
            // A zero-width spacer with weight 1 takes the leftover width, keeping the indicator at
            // the left and pushing the label to the right edge.
            ll.addView(View(context), LinearLayout.LayoutParams(0, 0, 1f))
            ll.addView(label)

            ll.setBackgroundColor(backgroundColor)
            return ll
        }
    }
}
