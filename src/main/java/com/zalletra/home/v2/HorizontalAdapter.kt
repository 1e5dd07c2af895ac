/*
 * Supplies a RecyclerView with one cell per HomeMenuItem, each cell a single AppCompatTextView
 * whose top compound drawable holds the image. Every cell is fixed at itemW by itemH pixels, and
 * that height is split into a text band and an image band. The image size goes to ScreenItemVH
 * along with the view, and the item is handed to its bind.
 */
package com.zalletra.home.v2

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.AutoSizeableTextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.renleren.common.utils.ImageUtils
import com.zalletra.R
import com.zalletra.app.AppObservables
import com.zalletra.home.HomeMenuItem

import kotlin.math.roundToInt

class HorizontalAdapter(val items: List<HomeMenuItem>, private val itemW: Int, private val itemH: Int, private val singleLine: Boolean = false) : RecyclerView.Adapter<ScreenItemVH>() {
    /**
     * The text band is 25 (one line) or 40 (two lines) times ImageUtils.getDensity(). With density
     * 2.0 and itemH 240, that gives 50 and imgH 190, or 80 and imgH 160.
     */
    private val textHeight = if (singleLine)
        (25 * ImageUtils.getDensity()).roundToInt() else (40 * ImageUtils.getDensity()).roundToInt()
    private val imgH: Int = itemH - textHeight
    /**
     * It is transparent and sized to the image band, so the text sits below an empty space the
     * size of the image.
     */
    private val placeholderDrawable = ColorDrawable(Color.TRANSPARENT).apply {
        setBounds(0, 0, itemW, imgH)
    }
    override fun getItemCount() = items.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScreenItemVH {
        return ScreenItemVH(createTextView(parent), itemW, imgH)
    }

    private fun createTextView(parent: ViewGroup): TextView {
        return AppCompatTextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(itemW, itemH)
            setTextColor(AppObservables.currentTheme.mainTextColor)
            setLineSpacing(0F, 0.9F)
            maxLines = if (singleLine) 1 else 2
            ellipsize = TextUtils.TruncateAt.END
            check(this is AutoSizeableTextView) { "TextView is not AutoSizeableTextView. Try using AppCompatTextView instead." }
            // The text auto-sizes between 12 and 14 sp in 1 sp steps. The check above fails fast
            // if the view cannot auto-size.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 12, 14, 1, TypedValue.COMPLEX_UNIT_SP)
            typeface = ResourcesCompat.getFont(this.context, R.font.opensansregular)
            compoundDrawablePadding = (3 * ImageUtils.getDensity()).roundToInt()
            setCompoundDrawablesWithIntrinsicBounds(null, placeholderDrawable, null, null)
        }
    }

    override fun onBindViewHolder(holder: ScreenItemVH, position: Int) {
        holder.bind(items[position])
    }
}
