/*
 * Holds a color palette and font choices and applies them to tab bars, the navigation bar and
 * text-view buttons, with the applyTo extensions returning the theme for chaining. Helper
 * functions search view trees depth first. setAppropriateMode measures the tab strip, waiting for
 * layout when needed, to choose fixed or scrollable tabs. Button styling builds a rounded
 * MSDrawable background whose disabled color is derived from the normal color.
 */
package com.zalletra

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.FontRes
import com.zalletra.common.R
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.children
import com.renleren.common.extensions.HSVColor
import com.renleren.common.shapes.ShapeUtils
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.MSDrawable
import com.google.android.material.tabs.TabLayout
import com.zalletra.app.AppObservables
import com.zalletra.app.NavBar
import kotlin.math.roundToInt

/**
 * The derived colors below are copied from constructor values once, at construction.
 */
@Suppress("PropertyName")
class AppTheme(@ColorInt val bgColor: Int,
               @ColorInt val mainColor: Int,
               @ColorInt val colorOverWhite: Int,
               @ColorInt val mainTextColor: Int,
               @ColorInt val inactiveColor: Int,
               val buttons: IStandardButtons = StandardButtons()) {

    /// The background color of the NavigationBar (Header of the dashboard). Defaults to `bgColor`
    @ColorInt val navBarBackground = bgColor

    /// The text and shadow color of the NavigationBar (Header of the dashboard). Defaults to `mainColor`
    @ColorInt val navBarForeground = mainColor

    /// Color over bgColor. Defaults to `mainColor`
    @ColorInt val colorOverBg = mainColor

    /// Color over color over image. Defaults to `colorOverWhite`
    @ColorInt val colorOverColorOverImage = colorOverWhite

    /// Color over colorOverWhite. Defaults to `.white`
    @ColorInt val colorOverColorOverWhite = Color.WHITE

    /// Color over image. Defaults to `.white`
    @ColorInt val colorOverImg = Color.WHITE

    /// Typeface of the NavigationBar. Defaults to `TYPEFACE_BOLD`
    @get:FontRes val navBarTypeface: Int
        get() = TYPEFACE_BOLD

    /**
     * Font resource ids are resolved on each access, and JvmName keeps these names for Java
     * callers; TITLE_FONT and BODY_FONT alias the light and regular fonts.
     */
    companion object {
        @get:FontRes @get:JvmName("TYPEFACE_MEDIUM") val TYPEFACE_MEDIUM get() = R.font.opensansregular
        @get:FontRes @get:JvmName("TYPEFACE_LIGHT") val TYPEFACE_LIGHT get() = R.font.opensanslight
        @get:FontRes @get:JvmName("TYPEFACE_BOLD") val TYPEFACE_BOLD get() = R.font.opensanssemibold
        @get:FontRes @get:JvmName("TYPEFACE_BOLDER") val TYPEFACE_BOLDER get() = R.font.opensansbold
        @get:FontRes @get:JvmName("TITLE_FONT") val TITLE_FONT get() = TYPEFACE_LIGHT
        @get:FontRes @get:JvmName("BODY_FONT") val BODY_FONT get() = TYPEFACE_MEDIUM
    }
}

/**
 * Selected and unselected tab text both use mainColor, so only the indicator marks the selected
 * tab.
 */
fun AppTheme.applyTo(tabLayout: TabLayout): AppTheme = also {
    tabLayout.setSelectedTabIndicatorColor(mainColor)
    tabLayout.setBackgroundColor(bgColor)
    tabLayout.setTabTextColors(mainColor, mainColor)
}

fun AppTheme.applyTo(navBar: NavBar): AppTheme = also {
    navBar.foregroundColor = mainColor
    navBar.bgColor = bgColor
    navBar.setTypeface(R.font.opensanssemibold)
}

/**
 * Sets the colors of the NavBar and TabLayout and the font of the NavBar.
 */
fun AppTheme.applyTo(navBar: NavBar, tabLayout: TabLayout): AppTheme {
    // Unlike the single TabLayout overload, this leaves the tab layout background unchanged.
    tabLayout.setSelectedTabIndicatorColor(mainColor)
    tabLayout.setTabTextColors(mainColor, mainColor)

    navBar.foregroundColor = mainColor
    navBar.bgColor = bgColor

    findTextViews(tabLayout)

    navBar.setTypeface(R.font.opensanssemibold)

    return this
}

/**
 * Returns direct TextView children in child order, then the results of each nested ViewGroup in
 * turn.
 */
private fun findTextViews(viewGroup: ViewGroup): List<TextView> {
    val recursive = viewGroup.children.toList().filterIsInstance<ViewGroup>().flatMap(::findTextViews)
    return viewGroup.children.mapNotNull { it as? TextView }.toList() + recursive
}


/**
 * f is applied to every child, including ViewGroups, so a matching group is returned and its
 * descendants are still searched.
 */
fun <T : View> ViewGroup.findViewsMatching(f: (View) -> T?): List<T> {
    val recursive = children.toList().filterIsInstance<ViewGroup>().flatMap { it.findViewsMatching(f) }
    return children.mapNotNull(f).toList() + recursive
}

/**
 * Pre-order search: a view is tested before its descendants, and an earlier sibling's whole
 * subtree before later siblings.
 */
fun <T : View> ViewGroup.findFirstViewMatching(f: (View) -> T?): T? {
    for (view in children) {
        val matched = f.invoke(view)
        if (matched != null) return matched
        if (view is ViewGroup) {
            val recursive = view.findFirstViewMatching(f)
            if (recursive != null) return recursive
        }
    }
    return null
}


fun TabLayout.setAppropriateMode() {
    // Tab positions are only valid after a completed layout, so otherwise the measurement waits
    // for the next layout change.
    if (ViewCompat.isLaidOut(this@setAppropriateMode) && !this@setAppropriateMode.isLayoutRequested) {
        val measuredWidth = this@setAppropriateMode.measuredWidth
        // Child 0 is taken as the tab strip; with no tabs, getChildAt(-1) returns null and the !!
        // throws.
        val g = this@setAppropriateMode.getChildAt(0) as ViewGroup
        val last = g.getChildAt(g.childCount - 1)!!
        val lastRight = last.right
        // Example: with a width of 1080 px, a last tab ending at 1200 px gives scrollable mode and
        // one ending at 1000 px gives fixed mode.
        this@setAppropriateMode.tabMode = if (lastRight > measuredWidth) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED

        for (i in 0 until g.childCount) {
            val child = g.getChildAt(i)
            // 3 dp in pixels, e.g. density 2.75 gives 8.25, rounded to 8.
            val p = (3 * ImageUtils.getDensity()).roundToInt()
            child.setPadding(p, child.paddingTop, p, child.paddingBottom)
        }

    } else {
        this@setAppropriateMode.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // Removed first so the adjustment runs only once, on the first layout after the
                // call.
                v.removeOnLayoutChangeListener(this)

                val measuredWidth = this@setAppropriateMode.measuredWidth
                val g = this@setAppropriateMode.getChildAt(0) as ViewGroup
                val last = g.getChildAt(g.childCount - 1)!!
                val lastRight = last.right
                this@setAppropriateMode.tabMode = if (lastRight > measuredWidth) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED

                for (i in 0 until g.childCount) {
                    val child = g.getChildAt(i)

                    val p = (3 * ImageUtils.getDensity()).roundToInt()

                    child.setPadding(p, child.paddingTop, p, child.paddingBottom)
                }
            }
        })
    }
}


fun <T : TextView> AppTheme.asButtonOverWhite(btn: T): T = btn.setColorsOnButton(colorOverWhite, Color.WHITE)
fun <T : TextView> T.asButtonOverWhite(): T = AppObservables.currentTheme.asButtonOverWhite(this)

fun <T : TextView> T.setColorsOnButton(background: Int, textColor: Int): T {

    setTextColor(textColor)

    // Corner radius is 5 dp converted to pixels.
    MSDrawable(resources)
            .icon(ShapeUtils.makeRoundRectShape((5 * ImageUtils.getDensity()).roundToInt()))
            .normalColor(background)
            .pressedColor()
            .run {
                // Disabled color: brightness at or below 0.2 gains 0.5, higher brightness doubles,
                // both clamped to 1, and nonzero saturation is quartered; e.g. V 0.1 and S 0.8
                // become V 0.6 and S 0.2, while V 0.7 becomes 1.0.
                val hsv = HSVColor(background)

                if (hsv.hsv[2] <= 0.2) {
                    hsv.hsv[2] = (hsv.hsv[2] + .5.toFloat()).coerceIn(0f..1f)
                } else {
                    hsv.hsv[2] = (hsv.hsv[2] * 2).coerceIn(0f..1f)
                }

                if (hsv.hsv[1] > 0) {
                    hsv.hsv[1] = (hsv.hsv[1] * .25f).coerceIn(0f..1f)
                }

                // HSVToColor yields an opaque color, so setAlphaComponent replaces its alpha with
                // hsv.a.
                disabledColor(ColorUtils.setAlphaComponent(Color.HSVToColor(hsv.hsv), hsv.a))
            }
            .asBackground(this)

    // The 10 dp horizontal default applies only when both sides are zero, so any existing
    // horizontal padding is kept.
    if (this.paddingLeft == 0 && this.paddingRight == 0) {
        val hPad = (10 * ImageUtils.getDensity()).roundToInt()
        this.setPadding(hPad, this.paddingTop, hPad, this.paddingBottom)
    }

    // Likewise, 5 dp vertical padding applies only when top and bottom are both zero.
    if (this.paddingTop == 0 && this.paddingBottom == 0) {
        val vPad = (5 * ImageUtils.getDensity()).roundToInt()
        this.setPadding(this.paddingLeft, vPad, this.paddingRight, vPad)
    }

    return this
}
