/*
 * Draws a small rounded label with the "Label_wdaa_request_book" text (fallback "Book"), centred
 * at 12sp, with 5 dp horizontal padding and 3 dp corners. At runtime the text comes from
 * Localization, and the colours come from the current theme, with bgColor text on a mainColor
 * background.
 */
package com.zalletra.places

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.renleren.common.shapes.ShapeUtils
import com.renleren.common.utils.ImageUtils
import com.zalletra.R
import com.zalletra.app.AppObservables
import pt.beware.common.Localization
import kotlin.math.roundToInt

class BookIcon @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AppCompatTextView(context, attrs, defStyle) {
    init {
        gravity = Gravity.CENTER
        (5 * ImageUtils.getDensity()).roundToInt().let {
            setPadding(it, 0, it, 0)
        }
        typeface = ResourcesCompat.getFont(getContext(), R.font.opensansregular)
        textSize = 12f
        // In the layout editor it uses fixed text, a white background and black text instead of
        // Localization and AppObservables.
        if (isInEditMode) {
            text = "Book"
            background = (ShapeUtils.makeRoundRectDrawable((3 * ImageUtils.getDensity()).roundToInt(), Color.WHITE) as Drawable?)
            setTextColor(Color.BLACK)
        } else {
            text = Localization.tf("Label_wdaa_request_book", "Book")
            setTextColor(AppObservables.currentTheme.bgColor)
            background = (ShapeUtils.makeRoundRectDrawable((3 * ImageUtils.getDensity()).roundToInt(), AppObservables.currentTheme.mainColor) as Drawable?)
        }
    }
}
