/*
 * Binds content to full-size rows with an optional title, a linked description, a URL, images and
 * a booking control. It can also report requestable items to statistics as they are bound. The
 * view's tag holds the id of the last item fully bound to it.
 */
package com.zalletra.screens.layouts

import android.content.Context
import android.net.Uri
import android.view.ViewGroup

import com.renleren.common.utils.CFArrayAdapter2
import com.renleren.common.utils.Log
import com.zalletra.common.keys.StatisticConstants
import com.zalletra.content.Content
import com.zalletra.screens.GenericListItem

class GenericExpandedContentAdapter<T : Content<*>>(context: Context, contents: List<T>, private val showTitles: Boolean) :
        CFArrayAdapter2<T, GenericListItem>(context, contents) {

    /**
     * Off by default. While true, each full bind of a requestable item sends one event, and
     * rebinding a row to the same id sends none.
     */
    var sendAnalytics: Boolean = false

    override fun instantiateView(parent: ViewGroup): GenericListItem = GenericListItem(context)

    override fun setupView(view: GenericListItem, item: T) {

        // Skip views already bound to this item
        if (view.tag == item.id) return

        with(view) {
            setTitle(if (showTitles) item.name else null)
            setText(item.description, { url -> item.onTextLinkClicked(Uri.parse(url)) })
            setUrl(item.url)
            setImages(item.imageUrlsSync)
            item.asRequestable?.let { setBookable(it, item.fullAnalyticsLabel) }
        }

        Log.d(item.toString())

        if (sendAnalytics && item.isRequestable) {
            StatisticConstants.RequestsMarketplace.openScreenWithRequest(item.fullAnalyticsLabel)
        }

        // The tag is written last, so the early return above only skips views that finished a full
        // bind.
        view.tag = item.id
    }

}
