/*
 * Declares a route to one request's detail screen, keyed by its id.
 */
package com.zalletra.guestassistant

import com.zalletra.app.AppRoute

object GuestAssistantRouting {
    class RequestDetail(val requestId : Long) : AppRoute
}
