/*
 * Shows up to three ratings in a container's TextViews, one view per rating type, each with an
 * icon on its left. setRatings hides every view. For each rating it resolves the type from the
 * configuration, loads the icon if the view lacks one, and shows the value once that load
 * succeeds. A generation counter stops loads from an earlier call from revealing outdated values.
 */
package com.zalletra.util

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat

import bolts.Task

import com.renleren.common.extensions.setGone
import com.renleren.common.utils.CompoundPlacement
import com.renleren.common.utils.Image
import com.renleren.common.utils.ImageUtils
import com.zalletra.R
import com.zalletra.app.BaseApp
import com.zalletra.services.ConfigurationManager

import pt.beware.RouteCore.RatingPoints

class RatingHelper(container: ViewGroup) {

    private val color = BaseApp.theme().colorOverImage()

    /**
     * Bumped on every setRatings call, so icon loads started by an earlier call do not apply.
     */
    private var ratingGeneration = 0

    private val ratingViews: List<TextView> by lazy {
        // A rating type's ordinal indexes this list, so ordinal 0 maps to rating1, 1 to rating2
        // and 2 to rating3.
        listOf(container.findViewById(R.id.rating1), container.findViewById<TextView>(R.id.rating2), container.findViewById<TextView>(R.id.rating3))
    }

    init {
        init()
    }

    fun init() {
        ratingViews.forEach {
            it.setTextColor(color)
            it.textSize = 14f
            it.typeface = ResourcesCompat.getFont(it.context, R.font.opensansregular)
        }
    }

    fun setRatings(ratings: List<RatingPoints>?) {
        ratingGeneration++
        ratingViews.forEach { it.setGone(true) }
        ratings ?: return
        ratings.forEach { setRatingOnSpecificView(ratingViews, it, color) }
    }

    private fun setRatingOnSpecificView(views: List<TextView>, rating: RatingPoints, @ColorInt color: Int) {
        // A rating whose type is unknown, or has no API type, is skipped, and its view stays
        // hidden.
        val ratingTypeData = ConfigurationManager.getConfiguration()!!.getRatingType(rating.ratingTypeId) ?: return
        val apiType = ratingTypeData.type ?: return
        val tv = views[apiType.ordinal]
        // This is captured before the async load and compared in onSuccess, so results from an
        // older setRatings call are dropped.
        val generation = ratingGeneration
        (if (tv.compoundDrawables[0] == null) {
            val p = ratingTypeData.iconImagePath ?: return
            val iconWidth = Math.round(20 * ImageUtils.getDensity())
            val iconHeight = Math.round(12 * ImageUtils.getDensity())
            val iconDrawable = Image.url(p).tint(color).also {
                it.setCrop(false)
                it.setMaxWidth(iconWidth)
                it.setMaxHeight(iconHeight)
            }
            iconDrawable.placeOn(tv, CompoundPlacement.LEFT).makeVoid()
        } else Task.forResult<Void>(null)).onSuccess {
            if (generation == ratingGeneration) {
                tv.text = rating.rating.toString()
                tv.visibility = View.VISIBLE
            }
        }
    }

}
