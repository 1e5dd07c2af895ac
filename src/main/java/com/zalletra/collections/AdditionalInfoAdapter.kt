/*
 * Binds each AdditionalInfo to a TitleImageDescription view through CFArrayAdapter2's create and
 * setup hooks.
 */
package com.zalletra.collections

import android.content.Context
import android.view.ViewGroup
import com.renleren.common.utils.CFArrayAdapter2
import pt.beware.RouteCore.AdditionalInfo

/**
 * The additional information of a point below its description: a title, an image and a text each.
 */
class AdditionalInfoAdapter(context: Context, infos: List<AdditionalInfo>) : CFArrayAdapter2<AdditionalInfo, TitleImageDescription>(context, infos) {

    override fun instantiateView(parent: ViewGroup) = TitleImageDescription(context)

    /**
     * name becomes the title, and multimedia becomes the image.
     */
    override fun setupView(view: TitleImageDescription, item: AdditionalInfo) {
        view.bind(item.name, item.multimedia, item.description)
    }
}
