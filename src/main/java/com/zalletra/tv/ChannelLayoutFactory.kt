/*
 * Creates the 105×100 dp cell for one channel: centred grey single-line text in the medium
 * typeface, uniform auto-sizing, extra bottom padding and a ripple foreground on API 23 and up.
 */
package com.zalletra.tv

import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.AutoSizeableTextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalletra.AppTheme

internal object ChannelLayoutFactory : Function1<Context, AppCompatTextView> {
    override fun invoke(ctx: Context) = AppCompatTextView(ctx).apply {
        //view dimensions
        layoutParams = RecyclerView.LayoutParams(105.dp, 100.dp)
        //center text
        gravity = Gravity.CENTER
        //set text color
        setTextColor(0xFFB0B0B0.toInt())
        typeface = ResourcesCompat.getFont(context, AppTheme.TYPEFACE_MEDIUM)
        setLines(1)
        // Text shrinks from 14sp to 8sp in 1sp steps to fit the single line. AppCompatTextView
        // implements AutoSizeableTextView, so this branch is taken for the view built here.
        if (this is AutoSizeableTextView) {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    this,
                    8,
                    14,
                    1,
                    TypedValue.COMPLEX_UNIT_SP
            )
        } else throw IllegalStateException("TextView is not AutoSizeableTextView. Try using AppCompatTextView instead.")
        // padding bottom of text view
        setPadding(paddingLeft, paddingTop, paddingRight, 5.dp)
        // setForeground exists only from API 23, so older devices get no ripple. The TypedArray is
        // recycled in finally even if getDrawable fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val attrs: IntArray = intArrayOf(android.R.attr.selectableItemBackground)
            context.obtainStyledAttributes(attrs).apply {
                foreground = try {
                    getDrawable(0)
                } finally {
                    recycle()
                }
            }
        }
    }
}
