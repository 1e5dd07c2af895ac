/*
 * Resolves app routes to IntentBuilders that open the guest assistant screens or a request's
 * detail screen, and returns null for any route it does not handle.
 */
package com.zalletra.guestassistant

import com.zalletra.app.AppRoute
import com.zalletra.app.BasicRouting
import com.zalletra.app.IntentBuilder
import com.zalletra.app.RouteResolver
import com.zalletra.guestassistant.requests.RequestDetailsActivity
import android.content.Intent

class GuestAssistantRouter : RouteResolver {

    /**
     * Each fixed route keeps one lazily built IntentBuilder, so repeated lookups reuse it. Routes
     * that carry an id get a new builder on every call.
     */
    private val guestAssistantIB by lazy { IntentBuilder { GuestAssistantActivity.openIntent(this) } }
    private val requestsIB by lazy { IntentBuilder { GuestAssistantActivity.requestsIntent(this) } }
    private val notificationsIB by lazy { IntentBuilder { GuestAssistantActivity.notificationsIntent(this) } }

    /**
     * Matching goes by object identity for fixed routes and by type for routes that carry an id.
     * Any other route gives null.
     */
    override operator fun get(route: AppRoute): IntentBuilder? = when (route) {
        BasicRouting.GuestAssistant               -> guestAssistantIB
        BasicRouting.GuestAssistantRequests       -> requestsIB
        is BasicRouting.GuestAssistantRequest     -> IntentBuilder { GuestAssistantActivity.requestIntent(this, route.id) }
        BasicRouting.GuestAssistantNotifications  -> notificationsIB
        is GuestAssistantRouting.RequestDetail    -> IntentBuilder { Intent(this, RequestDetailsActivity::class.java)
                .putExtra("r_id", route.requestId.toLong()) }
        else                                      -> null
    }
}
