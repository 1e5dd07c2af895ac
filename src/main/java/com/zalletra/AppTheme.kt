package com.zalletra

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.FontRes
import com.zalletra.common.R

/**
 * Derived colors are copied from the constructor values when the theme is built, so navBar and
 * colorOver values always match bgColor, mainColor and colorOverWhite, while the over-image colors
 * are fixed white.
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
    @FontRes val navBarTypeface: Int
        get() = TYPEFACE_BOLD

    /**
     * Font roles are getters, not stored values, so TITLE_FONT and BODY_FONT always resolve to the
     * current light and medium fonts, and JvmName keeps Java callers on the plain names.
     */
    companion object {
        @FontRes @get:JvmName("TYPEFACE_MEDIUM") val TYPEFACE_MEDIUM get() = R.font.opensansregular
        @FontRes @get:JvmName("TYPEFACE_LIGHT") val TYPEFACE_LIGHT get() = R.font.opensanslight
        @FontRes @get:JvmName("TYPEFACE_BOLD") val TYPEFACE_BOLD get() = R.font.opensanssemibold
        @FontRes @get:JvmName("TYPEFACE_BOLDER") val TYPEFACE_BOLDER get() = R.font.opensansbold
        @FontRes @get:JvmName("TITLE_FONT") val TITLE_FONT get() = TYPEFACE_LIGHT
        @FontRes @get:JvmName("BODY_FONT") val BODY_FONT get() = TYPEFACE_MEDIUM
    }
}
