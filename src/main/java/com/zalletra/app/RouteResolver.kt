/*
 * Maps an AppRoute to an IntentBuilder, or null if there is none.
 */
package com.zalletra.app

interface RouteResolver {
    fun get(route: AppRoute): IntentBuilder?
}
