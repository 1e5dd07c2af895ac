/*
 * Draws one dot per page of a ViewPager, with the current page dark grey and the others light
 * grey. setup adds listeners so that a page change redraws the dots, and an adapter change
 * measures again, since the width depends on the page count.
 */
package com.zalletra.ads

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.renleren.common.utils.ImageUtils

/** A dot for each page of a pager, the current one dark. */
class CirclePager(context: Context) : View(context) {

    private var pager: ViewPager? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Radius and gap are in pixels, scaled by the screen density.
     */
    private val radius = 3 * ImageUtils.getDensity()
    private val gap = 4 * ImageUtils.getDensity()

    /**
     * With no pager or no adapter the count is 0, the width is 0 and nothing is drawn.
     */
    private val count: Int get() = pager?.adapter?.count ?: 0

    fun setup(viewPager: ViewPager) {
        pager = viewPager
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = invalidate()
        })
        viewPager.addOnAdapterChangeListener { _, _, _ -> requestLayout(); invalidate() }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width is the dots plus the gaps between them: 3 pages at density 2 give 3×12 + 2×8 =
        // 52 pixels. One extra pixel makes up for the truncation by toInt.
        val width = if (count == 0) 0f else count * 2 * radius + (count - 1) * gap
        setMeasuredDimension(resolveSize(width.toInt() + 1, widthMeasureSpec), resolveSize((2 * radius).toInt() + 1, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        for (i in 0 until count) {
            paint.color = if (i == pager?.currentItem) Color.DKGRAY else Color.LTGRAY
            // Each centre moves right by one diameter plus one gap from the first radius, and all
            // dots are centred vertically.
            canvas.drawCircle(radius + i * (2 * radius + gap), height / 2f, radius, paint)
        }
    }
}
