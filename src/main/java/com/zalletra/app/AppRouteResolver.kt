/*
 * Resolves a route by asking the registered resolvers in order and turns the first match into a
 * deferred action or an Intent. Resolvers must be added to the list before any lookup, or nothing
 * resolves.
 */
package com.zalletra.app

import android.content.Context
import android.content.Intent
import com.renleren.common.utils.CodeUtils

object AppRouteResolver {
    /**
     * Insertion order matters: the first non-null answer wins, so earlier resolvers shadow later
     * ones.
     */
    val resolvers = mutableListOf<RouteResolver>()

    fun get(route: AppRoute): IntentBuilder? {
        return resolvers.firstNotNullOfOrNull { it.get(route) }
    }

    fun asPendingContextRunnable(route: AppRoute): Context.() -> Unit {
        // With no match, the action shows a toast naming the route's class.
        return get(route)?.asPendingContextRunnable ?: { CodeUtils.toast("Can't open ${route::class.java.simpleName}.") }
    }

    fun asIntent(route: AppRoute, context: Context): Intent? {
        return get(route)?.intent?.invoke(context)
    }
}
