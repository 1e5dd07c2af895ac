/*
 * List screen that loads local expert routes in a background task and sends screen and event
 * analytics.
 */
package com.zalletra.localExpert

import bolts.Task
import com.renleren.common.utils.Log
import com.zalletra.collections.CollectionListActivity
import com.zalletra.common.keys.StatisticConstants
import pt.beware.RouteCore.Route
import pt.beware.RouteCore.RouteCore

class LocalExpertActivity : CollectionListActivity() {

    override fun getRoutes(): Task<List<Route>> {
        Log.d(TAG, "Get routes from DB")
        // The lookup runs through Task.callInBackground, so getRoutes returns at once with a task
        // that later holds the processed list.
        return Task.callInBackground {
            removeRoutesWithNoStops(
                    RouteCore.getLocalExpertRoutes())
        }

    }

    override fun onStartAnalytics() {
        StatisticConstants.analytics.screen(this, "LOCAL_EXPERT_SCREEN")
        StatisticConstants.analytics.event("LOCAL_EXPERT", "LIST", null)
    }
}
