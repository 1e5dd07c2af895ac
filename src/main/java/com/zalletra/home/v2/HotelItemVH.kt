/*
 * Binds one HotelItem into a recycled TextView: the name as text, the hotel image as the top
 * compound drawable loaded through Glide, and a click that passes the item's entity to BaseApp.
 * When the item has a distance, the name is first laid out alone. A pre-draw pass then cuts it to
 * two lines if it is longer and rebuilds the text with the distance on a smaller third line. A
 * transparent placeholder of the image size keeps that space reserved while the load runs.
 */
package com.zalletra.home.v2

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.text.buildSpannedString
import androidx.core.text.scale
import androidx.core.view.doOnPreDraw
import androidx.core.widget.AutoSizeableTextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.renleren.common.utils.ImageUtils
import com.zalletra.CompoundDrawableTarget
import com.zalletra.R
import com.zalletra.app.BaseApp
import com.zalletra.app.GlideApp
import com.zalletra.app.GlideRequests
import com.zalletra.load
import com.zalletra.newGroupMembers.Objects.HotelItem

import kotlin.math.roundToInt

class HotelItemVH(val view: TextView, private val imgW: Int, private val imgH: Int) : RecyclerView.ViewHolder(view) {
    /**
     * It is lazy, so the request manager is made on the first bind. The context must be an
     * Activity or the cast throws.
     */
    private val glide: GlideRequests by lazy { GlideApp.with(view.context as Activity) }
    private val placeholderDrawable = ColorDrawable(Color.TRANSPARENT).apply {
        setBounds(0, 0, imgW, imgH)
    }
    private val imageTarget by lazy { CompoundDrawableTarget(view, CompoundDrawableTarget.Placement.TOP) }

    fun bind(item: HotelItem) {
        // Style is reset on every bind, overriding the adapter's setup: auto-size off and a fixed
        // 14 sp, so the line count measured later depends only on the text.
        view.setTextColor(Color.BLACK)
        view.transformationMethod = null
        with(view) {
            check(this is AutoSizeableTextView) { "TextView is not AutoSizeableTextView. Try using AppCompatTextView instead." }
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this,
                    TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setLineSpacing(0F, 0.9F)

            ellipsize = TextUtils.TruncateAt.END
            typeface = ResourcesCompat.getFont(this.context, R.font.opensansregular)
        }
        val distance = item.distance
        val name = item.name

        view.text = name

        if (item.distance.isNotEmpty()) {
            // The name is measured once it has been laid out, and only if the holder still shows it.
            view.doOnPreDraw {
                if (view.text.toString() != name) return@doOnPreDraw
                val text = view.text

                // getLineEnd(1) is the offset where the second line ends. If it ends at 30, the
                // first 27 chars plus "..." are kept, so the name fills at most two lines and the
                // distance takes the third.
                val measuredText = if (view.lineCount > 2) view.removeLastLineIfNeeded() else text

                view.text = ""

                // doOnPreDraw runs only once, so setting the text here does not trigger the block
                // again.
                view.text = buildSpannedString {
                    append(measuredText)
                    append("\n")
                    scale(0.8f) { append(distance) }
                }
            }
        }

        // setCompoundDrawables uses the bounds already set, imgW by imgH, unlike the
        // intrinsic-bounds variant.
        view.setCompoundDrawables(null, placeholderDrawable, null, null)

        glide.load(item.imageUrl, imgW = imgW, imgH = imgH, crossFade = true, roundCorners = (5 * ImageUtils.getDensity()).roundToInt())
                .into(imageTarget)

        view.setOnClickListener {
            BaseApp.setNewMemberAndSync(item.entity!!, view.context)
        }
    }

    private fun TextView.removeLastLineIfNeeded(): String {
        return text.subSequence(0, layout.getLineEnd(1)).toString().replaceLastThreeCharsWithDots()
    }

    private fun String.replaceLastThreeCharsWithDots(): String = substring(0, length - 3) + "..."
}
