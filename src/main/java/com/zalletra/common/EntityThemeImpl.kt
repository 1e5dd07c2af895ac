/*
 * Supplies the concrete theme colors, most read from AppObservables.currentTheme on every access
 * rather than cached, so a theme change shows on the next call. The nav bar foreground is blended
 * between white and the theme's main color by a scroll ratio and applied to the title, the back
 * button and the right button if visible.
 */
package com.zalletra.common

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.widget.TextView
import androidx.annotation.ColorInt
import com.renleren.common.extensions.isVisible
import com.github.ksoichiro.android.observablescrollview.ScrollUtils
import com.zalletra.setColorsOnButton
import com.zalletra.app.AppObservables
import com.zalletra.app.NavBar

class EntityThemeImpl : EntityTheme() {

    override fun changeForegroundNavBarColors(navBar: NavBar, ratio: Float): NavBar {
        // A ratio of 0 gives white and 1 gives navBarTextColor, with values between mixing the
        // two.
        @ColorInt val color = ScrollUtils.mixColors(Color.WHITE, navBarTextColor, ratio)

        val filter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)

        navBar.titleView.setTextColor(color)
        navBar.backButton.colorFilter = filter
        // A hidden right button keeps whatever filter it had.
        navBar.rightButton.also { if (it.isVisible()) it.colorFilter = filter }

        return navBar
    }

    override fun <T : TextView> setColorsOnButtonOverWhite(btn: T): T = btn.setColorsOnButton(colorOverWhite(), colorOverColorOverWhite())

    override val navBarBackgroundColor get() = AppObservables.currentTheme.bgColor
    override val navBarTextColor get() = AppObservables.currentTheme.mainColor
    override fun colorOverWhite() = AppObservables.currentTheme.colorOverWhite
    override fun colorOverBackground() = AppObservables.currentTheme.mainColor
    override fun colorOverColorOverBackground() = AppObservables.currentTheme.bgColor
    override fun colorOverColorOverWhite() = Color.WHITE
    override fun colorOverColorOverImage() = colorOverWhite()
    override fun colorOverImage() = Color.WHITE

}
