/*
 * Builds the tabs from a ViewPager's page titles and connects them to that pager. It can also
 * spread the tabs over the full width once they have been measured.
 */
package com.zalletra.customViews.tabs

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager

/**
 * Tabs named after the pages of a ViewPager.
 */
class SlidingTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : HorizontalTabView(context, attrs) {

    /**
     * Read the adapter only after the pager has it, since the titles and tab count come from it.
     */
    fun setViewPager(pager: ViewPager) {
        val adapter = pager.adapter
        // A pager with no adapter gets no tabs; the map then never runs, so the !! is never
        // reached.
        setTitles((0 until (adapter?.count ?: 0)).map { adapter!!.getPageTitle(it) })
        setupWithViewPager(pager)
        // setTitles always selects tab 0, so the pager's actual page is selected again here.
        select(pager.currentItem)
    }

    /** When all the tabs fit in the width, they share it equally instead of packing to the left. */
    fun distributeEvenlyIfFits() {
        // Posted so the tab widths have been measured before they are compared.
        post {
            val tabs = (0 until strip.childCount).map { strip.getChildAt(it) }
            // Three tabs of 300, 250 and 200 px fit in a 1080 px view, so each gets weight 1 and
            // width 360. If they did not fit, they would keep their own widths and scroll.
            if (tabs.sumOf { it.width } <= width) tabs.forEach { it.layoutParams = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f) }
        }
    }
}
