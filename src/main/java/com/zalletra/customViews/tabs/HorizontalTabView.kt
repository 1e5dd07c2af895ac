/*
 * Shows tab labels as TextViews in a horizontal strip that scrolls sideways. Only one tab is
 * selected at a time, and it takes the theme's main colour. Selecting a tab scrolls it to the
 * centre of the view. A tap selects the tab, then tells onTabSelected. setupWithViewPager joins
 * the tabs and a pager both ways.
 */
package com.zalletra.customViews.tabs

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.ViewPager
import com.renleren.common.utils.ImageUtils
import com.zalletra.R
import com.zalletra.app.AppObservables
import kotlin.math.roundToInt

/**
 * A row of tab labels that scrolls sideways; the selected tab shows in the theme's main colour.
 */
open class HorizontalTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : HorizontalScrollView(context, attrs) {

    /**
     * Only name is shown by setTabs; nameEn is left for callers.
     */
    interface TabItem {
        val name: String
        val nameEn: String
    }

    /**
     * Protected so subclasses can read and resize the tab views.
     */
    protected val strip = LinearLayout(context)

    /** Called with the position of a tab the user tapped. */
    var onTabSelected: ((Int) -> Unit)? = null

    /**
     * −1 means no tab is selected, as when there are no tabs.
     */
    var selectedPosition = -1
        private set

    init {
        isHorizontalScrollBarEnabled = false
        // Lets the strip stretch to the full width when the tabs are narrower than the view.
        isFillViewport = true
        setBackgroundColor(AppObservables.currentTheme.bgColor)
        addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    fun setTabs(items: List<TabItem>) = setTitles(items.map { it.name })

    protected fun setTitles(titles: List<CharSequence?>) {
        // Every call replaces all tabs; the old selection is dropped and the first tab is selected
        // again.
        strip.removeAllViews()
        val pad = (14 * ImageUtils.density).roundToInt()
        titles.forEachIndexed { position, title ->
            strip.addView(TextView(context).apply {
                text = title
                isAllCaps = true
                gravity = Gravity.CENTER
                typeface = ResourcesCompat.getFont(context, R.font.opensanssemibold)
                setPadding(pad, pad, pad, pad)
                // The tab's colour changes before the callback runs, so the tab looks selected
                // even when no listener is set.
                setOnClickListener {
                    select(position)
                    onTabSelected?.invoke(position)
                }
            }, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
        // Reset first, so an empty list leaves nothing selected.
        selectedPosition = -1
        if (titles.isNotEmpty()) select(0)
    }

    /**
     * The callback is not called here, so changing the selection from code does not notify
     * onTabSelected.
     */
    fun select(position: Int) {
        val theme = AppObservables.currentTheme
        for (i in 0 until strip.childCount) {
            (strip.getChildAt(i) as TextView).apply {
                isSelected = i == position
                setTextColor(if (i == position) theme.mainColor else theme.inactiveColor)
            }
        }
        selectedPosition = position
        // Posted so the scroll uses the tabs' laid-out sizes. The tab is centred: left 600, view
        // width 1080 and tab width 200 give 600 − (1080 − 200)/2 = 160. An index out of range
        // changes the colours but does not scroll.
        strip.getChildAt(position)?.let { tab -> post { smoothScrollTo(tab.left - (width - tab.width) / 2, 0) } }
    }

    /** Tapping a tab turns the pager to its page, and turning the pager selects the page's tab. */
    fun setupWithViewPager(pager: ViewPager) {
        // Replaces any earlier onTabSelected listener.
        onTabSelected = { pager.currentItem = it }
        // Each call adds another page listener to the pager.
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = select(position)
        })
    }
}
