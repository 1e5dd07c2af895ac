/*
 * Loads routes on a background task, drops those without stops and lists the rest as route
 * content. The title comes from the screen passed in the intent extras, or else a translated
 * default. Subclasses can change the source of routes through getRoutes and the events through
 * onStartAnalytics.
 */
package com.zalletra.collections

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bolts.Task
import com.renleren.common.CFActivity
import com.renleren.common.utils.TaskUtils
import com.zalletra.R
import com.zalletra.app.NavBar
import com.zalletra.app.NavBarActivity
import com.zalletra.app.t
import com.zalletra.common.keys.StatisticConstants
import com.zalletra.content.Content
import com.zalletra.screens.layouts.AdapterConverter
import com.zalletra.screens.layouts.CollectionsCompactContentAdapter
import com.zalletra.util.AppViewHelpers
import pt.beware.RouteCore.Route
import pt.beware.RouteCore.RouteCore

/**
 * The collections (routes) synced from the content server; a tap opens the collection.
 */
open class CollectionListActivity : CFActivity(), NavBarActivity {

    override val navBar: NavBar by lazy { findViewById<NavBar>(R.id.navbar) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.collection_list_activity)
        navBar.setBackButton()
        navBar.setTitle(AppViewHelpers.getAppScreen(intent.extras)?.name ?: t("Label_wdaa_collections"))

        // Routes are shown on the UI thread only on success; a failure skips showRoutes, and the
        // continuation logs it.
        getRoutes()
                .onSuccess({ showRoutes(it.result) }, Task.UI_THREAD_EXECUTOR)
                .continueWith { TaskUtils.logTaskError(it) }
    }

    private fun showRoutes(routes: List<Route>) {
        findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = AdapterConverter(CollectionsCompactContentAdapter(context, routes.map { Content.RouteContent(it) }))
        }
    }

    /** The collections of the current language, in their order. */
    open fun getRoutes(): Task<List<Route>> = Task.callInBackground { removeRoutesWithNoStops(RouteCore.getRegularRoutesSorted()) }

    /**
     * Routes with zero stops are dropped, e.g. stop counts of 3, 0 and 1 keep the first and the
     * last.
     */
    fun removeRoutesWithNoStops(routes: List<Route>): List<Route> = routes.filter { it.stopCount > 0 }

    override fun onStart() {
        super.onStart()
        // Analytics run on every start, so returning to the screen counts again.
        onStartAnalytics()
    }

    open fun onStartAnalytics() {
        StatisticConstants.Collections.Screens.list(this)
        StatisticConstants.Collections.list()
    }
}
