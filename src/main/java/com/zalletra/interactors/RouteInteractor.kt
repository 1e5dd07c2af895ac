/*
 * Contract for syncing routes of given app section codes via a Bolts task.
 */
package com.zalletra.interactors

import bolts.Task
import pt.beware.RouteCore.Route

interface RouteInteractor {

    fun syncRoutes(appSectionCodeList: List<Route.AppSectionCode>, force: Boolean): Task<Void>
}
