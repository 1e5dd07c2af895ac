/*
 * Click handler for a generic home menu entry. It plays a 250 ms pulse on the parent of the
 * selector view, and only when that animation ends does it log an analytics event chosen by the
 * item's screen type and start the item's intent. The label joins screenId and name with a colon,
 * so screenId 7 and name Spa give 7:Spa. A null intent still logs the event but opens nothing.
 */
package com.zalletra.home.v2

import android.view.View
import android.view.ViewGroup

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.zalletra.common.keys.StatisticConstants
import com.zalletra.home.Holder
import com.zalletra.home.HomeMenuItem
import com.zalletra.screens.model.ScreenType

internal class GenericListClick(private val item: HomeMenuItem, private val parent: ViewGroup, private val holder: Holder) : View.OnClickListener {
    override fun onClick(v: View) {
            // Putting the work in onEnd makes the event and the navigation follow the pulse
            // instead of running during it.
            with(YoYo.with(Techniques.Pulse).duration(250L).onEnd {
                val screenType = item.screenType
                val label = "${item.screenId}:${item.name}"
                StatisticConstants.analytics.event("HOME",
                    when (screenType) {
                        ScreenType.ENTITY -> "SELECT_ENTITY"
                        ScreenType.HOTEL -> "SELECT_HOTEL"
                        ScreenType.EVENTS -> "SELECT_EVENTS"
                        ScreenType.COLLECTIONS -> "SELECT_COLLECTIONS"
                        ScreenType.PLACES -> "SELECT_PLACES"
                        ScreenType.NEWS -> "SELECT_NEWS"
                        ScreenType.FLIGHTS -> "SELECT_FLIGHTS"
                        ScreenType.WEATHER -> "SELECT_WEATHER"
                        ScreenType.GROUPMEMBERS -> "SELECT_HOTEL"
                        ScreenType.LOCAL_EXPERT -> "SELECT_LOCAL_EXPERT"
                        ScreenType.ENTITIES_BY_CITY -> "SELECT_ENTITIES_BY_CITY"
                        ScreenType.Other -> "SELECT_CUSTOM"
                        // Throws IllegalStateException inside the animation's end callback, so for
                        // Unknown neither the event nor the intent goes out.
                        ScreenType.Unknown -> error("This should not happen.")
                    }, label)
                item.intent?.let { parent.context.startActivity(it) }
            }) { playOn(holder.selectorView.parent as View) }
    }
}
