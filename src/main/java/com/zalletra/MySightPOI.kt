/*
 * Looks up a point's icon reference from its multimedia subtype and loads it as a square bitmap.
 */
package com.zalletra

import android.graphics.Bitmap
import com.renleren.common.utils.UIL
import pt.beware.RouteCore.Point

object MySightPOI {

    @JvmStatic
    fun iconForPoint(point: Point): String? {
        return point.getSubTypeMultimedia()
    }

    @JvmStatic
    fun iconForPOI(point: Point, sizePx: Int): Bitmap? {
        val sightIcon = iconForPoint(point)
        if (sightIcon != null){
            // Width and height are both sizePx; a point without an icon reference yields null.
            return UIL.getImage(sightIcon, sizePx, sizePx)
        }
        return null
    }

}
