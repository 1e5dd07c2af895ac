package com.zalletra.common

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat
import com.zalletra.R
import com.zalletra.app.AppObservables
import com.zalletra.app.BaseApp
import com.zalletra.app.NavBar

abstract class EntityTheme {

    /**
     * Font roles map onto the Open Sans resources; BODY_FONT and TYPEFACE_MEDIUM share a font, as
     * do TITLE_FONT and TYPEFACE_LIGHT.
     */
    companion object {
        @FontRes const val BODY_FONT = R.font.opensansregular
        @FontRes const val TITLE_FONT = R.font.opensanslight

        @FontRes const val TYPEFACE_LIGHT = R.font.opensanslight
        @FontRes const val TYPEFACE_MEDIUM = R.font.opensansregular
        @FontRes const val TYPEFACE_BOLD = R.font.opensanssemibold
        @FontRes const val TYPEFACE_BOLDER = R.font.opensansbold

        /**
         * SRC_ATOP keeps the drawable's alpha and replaces its color, so icons are tinted without
         * changing their shape.
         */
        fun getColorFilter(@ColorInt color: Int) = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }

    /** Converts Markdown marked text in [text] to spans properly formated for this theme and styles the [textView] with the common options. */
    @JvmOverloads
    fun setupBodyWithLinks(textView: TextView, text: CharSequence?, linkClickListener: ((String) -> Unit)? = null) {
        // Markdown is applied before the color, so text color set here covers the generated spans'
        // base text.
        textView.setCommonMark(text, linkClickListener)
        textView.setTextColor(AppObservables.currentTheme.mainTextColor)
        // The body font is applied only when the app opts in; otherwise the view keeps its
        // existing typeface.
        if (BaseApp.useCustomTypeFaceOnBody()) {
            textView.typeface = ResourcesCompat.getFont(textView.context, BODY_FONT)
        }
    }

    /** Converts Markdown marked text in [text] to spans properly formated for this theme and styles the [textView] with the common options.
     *
     * Markdown links are converted to spans but clicking them is not possible.
     */
    fun setupBody(textView: TextView, text: CharSequence?) {
        // Same as setupBodyWithLinks but without a listener, so links render without being
        // clickable.
        textView.setCommonMark(text)
        textView.setTextColor(AppObservables.currentTheme.mainTextColor)
        if (BaseApp.useCustomTypeFaceOnBody()) {
            textView.typeface = ResourcesCompat.getFont(textView.context, BODY_FONT)
        }
    }

    /**
     * Titles always get the title font and the over-white color, regardless of the body typeface
     * setting.
     */
    fun setupTitle(textView: TextView) {
        textView.setTextColor(colorOverWhite())
        textView.typeface = ResourcesCompat.getFont(textView.context, TITLE_FONT)
    }

    /**
     * @param ratio Being 0 -> transparent, 1 -> solid
     */
    abstract fun changeForegroundNavBarColors(navBar: NavBar, ratio: Float): NavBar

    /** Color used as background for the navBar. */
    @get:ColorInt
    abstract val navBarBackgroundColor: Int

    /** Color used as text color for the navBar. */
    @get:ColorInt
    abstract val navBarTextColor: Int

    /**
     * Returns the same button so calls can be chained.
     */
    abstract fun <T : TextView> setColorsOnButtonOverWhite(btn: T): T

    /** Color that lies on top of `colorOverWhite` utilized on some places.
     *
     *
     * It must be ensured it provides a readable contrast.
     */
    @ColorInt
    abstract fun colorOverColorOverWhite(): Int

    /**
     * Color for content placed on colorOverImage.
     */
    @ColorInt
    abstract fun colorOverColorOverImage(): Int

    /**
     * Main accent color for elements drawn on a white background.
     */
    @ColorInt
    abstract fun colorOverWhite(): Int

    /**
     * Color for content drawn directly over images.
     */
    @ColorInt
    abstract fun colorOverImage(): Int

    /**
     * Color for content placed on colorOverBackground.
     */
    @ColorInt
    protected abstract fun colorOverColorOverBackground(): Int

    /**
     * Color for content drawn on the theme background.
     */
    @ColorInt
    protected abstract fun colorOverBackground(): Int
}
