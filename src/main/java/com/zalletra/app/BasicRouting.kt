/*
 * Holds fixed destinations as singletons and id-carrying routes as classes. AppRouter returns null
 * for the GuestAssistant routes and TvRemote.
 */
package com.zalletra.app

object BasicRouting {
    /**
     * The id is looked up in Router only when the intent is built, not here.
     */
    class ScreenById(val id: Int) : AppRoute

    object Home : AppRoute
    object GuestAssistant : AppRoute
    object GuestAssistantRequests : AppRoute
    class GuestAssistantRequest(val id: Long) : AppRoute
    object GuestAssistantNotifications : AppRoute
    object UserProfile : AppRoute
    object TvRemote : AppRoute
    object Sync : AppRoute
    object Settings : AppRoute
}
