/*
 * Subclasses supply the expanded and compact adapters. This base switches between the loading,
 * error and list states by hiding the other two views. showList picks the adapter from
 * appView.isExpanded and places an optional small ad. For places it also wires the search box and
 * returns its subscription for the caller to dispose. The filter listener is a single static slot
 * shared by every instance, so the last setOnFilter call wins.
 */
package com.zalletra.screens.layouts

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renleren.common.extensions.setGone
import com.renleren.common.utils.ViewUtils
import com.jakewharton.rxbinding3.widget.textChanges
import com.zalletra.R
import com.zalletra.ads.AdScreen
import com.zalletra.app.AppObservables
import com.zalletra.app.BaseApp
import com.zalletra.app.t
import com.zalletra.common.keys.StatisticConstants
import com.zalletra.content.Content
import com.zalletra.screens.GenericContentFragment
import com.zalletra.screens.model.AppView
import io.reactivex.disposables.Disposable

/**
 * Shows a content view in the generic_fragment layout: loading, an error, or the list of contents
 * (expanded or compact cells, a section header, an ad on top and, for places, a search box).
 */
abstract class LayoutManager<T : Content<*>>(root: ViewGroup, val appView: AppView, val fragment: GenericContentFragment) {

    val context: Context = root.context
    val contentType = ContentType.of(appView.type)

    var listAdapter: RecyclerView.Adapter<BasicViewHolder>? = null
        private set

    /** Passed on to the expanded cells, which send the request analytics when they show. */
    var sendAnalytics = false
        set(value) {
            field = value
            ((listAdapter as? AdapterConverter<*, *>)?.arrayAdapter as? GenericExpandedContentAdapter<*>)?.sendAnalytics = value
        }

    private val list: RecyclerView = root.findViewById(R.id.list)
    private val loading: View = root.findViewById(R.id.loading)
    private val error: TextView = root.findViewById(R.id.error)
    private val header: TextView = root.findViewById(R.id.header)
    private val filter: EditText = root.findViewById(R.id.filter)
    private val adContainer: FrameLayout = root.findViewById(R.id.ad_container)

    init {
        list.layoutManager = LinearLayoutManager(context)
        list.addOnScrollListener(KeyboardHidingScrollListener())
        BaseApp.theme().setupTitle(header)
        filter.hint = t("Label_wdaa_search")
    }

    abstract fun getExpandedAdapter(contents: List<T>, showTitles: Boolean): RecyclerView.Adapter<BasicViewHolder>

    abstract fun getCompactAdapter(contents: List<T>, showTitles: Boolean): RecyclerView.Adapter<BasicViewHolder>

    fun showLoading() {
        loading.visibility = View.VISIBLE
        error.setGone(true)
        list.setGone(true)
    }

    fun showError(msg: String) {
        loading.setGone(true)
        list.setGone(true)
        error.text = msg
        error.visibility = View.VISIBLE
    }

    /**
     * Shows the items; the section header carries the view's name. For places, returns the
     * subscription of the search box, which filters the list and tells [setOnFilter]'s listener.
     */
    fun showList(items: List<T>, header: Boolean, ad: AdScreen? = null): Disposable? {
        loading.setGone(true)
        error.setGone(true)
        list.visibility = View.VISIBLE
        ViewUtils.setVisibleText(this.header, if (header) appView.getName() else null)

        // The container is cleared first, so repeated showList calls do not stack ads.
        adContainer.removeAllViews()
        // An ad appears only when one is given and the smallAdView factory is set.
        ad?.let { AppObservables.smallAdView?.invoke(context, it.name) }?.let { adContainer.addView(it) }

        // Titles are always requested here, whichever adapter is chosen.
        val adapter = if (appView.isExpanded()) getExpandedAdapter(items, true) else getCompactAdapter(items, true)
        listAdapter = adapter
        // Assigning the field to itself runs its setter, which pushes the current flag into the
        // new adapter.
        sendAnalytics = sendAnalytics
        list.adapter = adapter

        // Search is offered only for places with a Filterable adapter and at least one item.
        // Otherwise the box is hidden and there is nothing to dispose.
        if (contentType != ContentType.IsPlaces || adapter !is Filterable || items.isEmpty()) {
            filter.setGone(true)
            return null
        }
        filter.visibility = View.VISIBLE
        // textChanges emits the current text on subscription. skipInitialValue drops it, so the
        // list is not filtered before the user types.
        return filter.textChanges()
                .skipInitialValue()
                .doOnSubscribe(SubscribeLogger<CharSequence>(TAG, "filter"))
                .subscribe(FilterConsumer(adapter.filter) { onFilter?.invoke((adapter as AdapterConverter<*, *>).items) },
                        ErrorLogger<Throwable>(TAG, "filter"), CompletionLogger(TAG, "filter"))
    }

    /** Sends the open-request analytics of every requestable item at once. */
    fun sendOpenAnalyticsForAll(items: List<T>) {
        // Non-requestable items send nothing; each requestable item sends one event labelled with
        // its fullAnalyticsLabel.
        items.filter { it.isRequestable }.forEach { StatisticConstants.RequestsMarketplace.openScreenWithRequest(it.fullAnalyticsLabel) }
    }

    companion object {
        private const val TAG = "LayoutManager"

        /**
         * Being static, the listener outlives the layout manager that showed the list and serves
         * all of them.
         */
        private var onFilter: ((List<Content<*>>) -> Unit)? = null

        /** The listener gets the items left after each search. */
        fun setOnFilter(listener: (List<Content<*>>) -> Unit) {
            onFilter = listener
        }
    }
}
