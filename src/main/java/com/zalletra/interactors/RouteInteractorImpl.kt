/*
 * Implements the route sync contract by logging the requested section codes and handing the work
 * to the object from RouteCore.getCore().
 */
package com.zalletra.interactors

import bolts.Task
import com.renleren.common.utils.Log
import pt.beware.RouteCore.Route
import pt.beware.RouteCore.RouteCore

class RouteInteractorImpl : RouteInteractor {

    override fun syncRoutes(appSectionCodeList: List<Route.AppSectionCode>,
                            force: Boolean): Task<Void> {
        Log.d(TAG, "Sync routes")
        Log.d(TAG, "Route sync for: " + appSectionCodeList)
        // The task from RouteCore is returned as is, so its completion and errors reach the caller
        // directly.
        return RouteCore.getCore()
                .syncRoutes(appSectionCodeList, force)
    }

    companion object {

        /**
         * Simple class name serves as the log tag.
         */
        private val TAG = RouteInteractorImpl::class.java!!.getSimpleName()
    }
}
