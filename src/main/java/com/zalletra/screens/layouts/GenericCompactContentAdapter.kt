package com.zalletra.screens.layouts

import android.content.Context
import android.view.ViewGroup

import com.renleren.common.utils.CFArrayAdapter2
import com.zalletra.content.Content
import com.zalletra.content.ContentDetailActivity
import com.zalletra.content.PlaceIntentBuilder
import com.zalletra.screens.GenericCompactListItem

class GenericCompactContentAdapter<T : Content<*>>(context: Context, contents: List<T>) :
        CFArrayAdapter2<T, GenericCompactListItem>(context, contents) {

    override fun instantiateView(parent: ViewGroup) = GenericCompactListItem(context)

    override fun setupView(view: GenericCompactListItem, item: T) {
        view.setTitle(item.name)
        view.setImages(item.imageUrlsSync)
        // The booking control is set only for requestable items; on a reused view a previous
        // item's booking state is not cleared here.
        item.asRequestable?.let { view.setBookable(it) }
        // The listener is replaced on each bind so a reused view opens the item it now shows.
        view.setOnClickListener {
            context.startActivity(
                    PlaceIntentBuilder(context, ContentDetailActivity::class.java)
                            .content(item)
                            .build())
        }
    }

}
