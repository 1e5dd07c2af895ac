/*
 * Shows one home menu item in a text view, with its name as text, an image placed above it and a
 * click that starts the item's intent.
 */
package com.zalletra.home.v2

import android.graphics.Path
import android.graphics.RectF
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renleren.common.utils.CompoundPlacement
import com.renleren.common.utils.Image
import com.renleren.common.utils.ImageUtils
import com.zalletra.home.HomeMenuItem

class ScreenItemVH(
    val view: TextView,
    private val imgW: Int,
    private val imgH: Int
) : RecyclerView.ViewHolder(view) {

    fun bind(item: HomeMenuItem) {
        view.text = item.name

        // The image source falls back from URL to resource to a flat grey color, so the view
        // always gets an image.
        val image = item.imageUrl?.let { Image.url(it) } ?: item.imageRes?.let { Image.res(it) } ?:
            Image.color(0xffcccccc.toInt())

        image.setCrop(false)
        // This is 5 density-independent pixels turned into pixels, so a density of 2 gives a 10 px
        // radius.
        val cornersRadius = 5 * ImageUtils.getDensity()
        image.setMaxWidth(imgW)
        image.setMaxHeight(imgH)
        image.setCrop(true)

        val clipPath = android.graphics.Path()
        // The rounded rectangle spans exactly the imgW by imgH box from the origin, which rounds
        // the cropped image's corners.
        clipPath.addRoundRect(RectF(0f, 0f, imgW.toFloat(), imgH.toFloat()), cornersRadius, cornersRadius, android.graphics.Path.Direction.CW)
        image.setClipPathForCrop(clipPath)
        image.placeOn(view, CompoundPlacement.TOP)

        // Each bind replaces the previous listener, so a recycled holder starts the intent of the
        // item it now shows.
        view.setOnClickListener {
            view.context.startActivity(item.intent)
        }
    }
}
