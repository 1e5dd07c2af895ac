/*
 * Binds any content type to a generic compact row that shows the name and images. When the item
 * can be requested, the row also shows a booking control. Tapping the row opens the content detail
 * screen for the item it currently shows.
 */
package com.zalletra.screens.layouts

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.renleren.common.extensions.setGone
import com.renleren.common.utils.CFArrayAdapter2
import com.zalletra.R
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
        // A reused view that showed a requestable item hides its booking control for one that isn't.
        item.asRequestable?.let { view.setBookable(it) } ?: view.findViewById<View>(R.id.book_btn).setGone(true)
        // The listener is replaced on each bind, so a recycled row never opens the item it showed
        // before.
        view.setOnClickListener {
            context.startActivity(
                    PlaceIntentBuilder(context, ContentDetailActivity::class.java)
                            .content(item)
                            .build())
        }
    }

}
