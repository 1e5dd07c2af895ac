/*
 * Maps known routes to IntentBuilders whose lambdas build the Intent only when a Context is
 * supplied. For a screen id, the screen model from Router is mapped to an activity by its type.
 * Router's generic single-screen intent covers the cases with no model or no mapping.
 */
package com.zalletra.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.zalletra.collections.CollectionListActivity
import com.zalletra.content.EntityDetailActivity
import com.zalletra.events.AgendaActivity
import com.zalletra.home.HomeActivity
import com.zalletra.localExpert.LocalExpertActivity
import com.zalletra.news.FlightsIntegration
import com.zalletra.news.NewsIntegration
import com.zalletra.places.PlacesActivity
import com.zalletra.screens.GenericActivity
import com.zalletra.screens.model.AppScreen
import com.zalletra.screens.model.ScreenType
import com.zalletra.screens.model.ViewType
import com.zalletra.settings.SettingsActivity
import com.zalletra.concierge.views.ProfileActivity2
import com.zalletra.weather.WeatherActivity

class AppRouter : RouteResolver {
    override fun get(route: AppRoute) = when (route) {
        // Basic routes
        is BasicRouting.Home -> IntentBuilder({
            // Uses the same action and category as a launcher entry, so Home looks like a fresh
            // app start.
            Intent(this, HomeActivity::class.java).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        })

        is BasicRouting.Sync -> IntentBuilder({
            // NEW_TASK allows starting from a non-activity Context, and CLEAR_TOP drops activities
            // above an existing SplashScreen in the task.
            Intent(this, SplashScreen::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        })

        is BasicRouting.Settings -> IntentBuilder({
            Intent(this, SettingsActivity::class.java)
        })

        is BasicRouting.UserProfile -> IntentBuilder({
            Intent(this, ProfileActivity2::class.java)
        })

        // Screen
        is BasicRouting.ScreenById -> IntentBuilder({
            // There are two fallbacks to the same id-based intent: Router has no screen for the
            // id, or getIntent gives null for its type (for example HOTEL).
            Router.getSingleScreen(route.id)?.let { screen ->
                getIntent(screen, this) ?: Router.getSingleScreenIntent(this, route.id)
            } ?: Router.getSingleScreenIntent(this, route.id)
        })

        is AppRouting.Screen -> IntentBuilder({Router.getSingleScreenIntent(this, route.screen)})

        is AppRouting.Entity -> IntentBuilder({
            // This carries no SCREEN_ID, unlike the EntityDetailActivity intent that getIntent
            // builds for an ENTITY screen.
            Intent(this, EntityDetailActivity::class.java)
        })


        // Fallback: a route this router does not know has no Intent (starting an empty one would
        // crash); AppRouteResolver then answers "Can't open" on a click.
        else -> null
    }

    /**
     * The when covers every ScreenType, so a new enum value forces a decision here.
     */
    private fun getIntent(screen: AppScreen, context: Context): Intent? {
        val intent: Intent? = when (screen.type) {
            ScreenType.ENTITY -> Intent(context, EntityDetailActivity::class.java)
            ScreenType.PLACES -> Intent(context, PlacesActivity::class.java)
            ScreenType.COLLECTIONS -> Intent(context, CollectionListActivity::class.java)
            ScreenType.EVENTS -> Intent(context, AgendaActivity::class.java)
            ScreenType.LOCAL_EXPERT -> Intent(context, LocalExpertActivity::class.java)
            ScreenType.NEWS -> NewsIntegration.intent(context)
            ScreenType.FLIGHTS -> FlightsIntegration.intent(context)
            ScreenType.WEATHER -> Intent(context, WeatherActivity::class.java)
            // The browser is used only when openInBrowserIntent matches, otherwise GenericActivity
            // renders the screen.
            ScreenType.Other -> openInBrowserIntent(screen)
                    ?: Intent(context, GenericActivity::class.java)
            // These types have no dedicated activity, and null makes ScreenById fall back to
            // Router's generic intent.
            ScreenType.GROUPMEMBERS,
            ScreenType.ENTITIES_BY_CITY,
            ScreenType.HOTEL,
            ScreenType.Unknown -> null
        }
        // Each non-null intent, the external browser one included, gets the screen id as
        // SCREEN_ID.
        return intent?.putExtra("SCREEN_ID", screen.id)
    }

    private fun openInBrowserIntent(screen: AppScreen): Intent? {
        // singleOrNull yields null for zero or several views, so only a screen with exactly one
        // WEBVIEW view flagged openInBrowser qualifies, and its URL is trimmed before parsing.
        return screen.views.singleOrNull().takeIf { it?.type == ViewType.WEBVIEW && it?.openInBrowser == true }
            ?.webViewURL
            ?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it.trim())) }
    }
}
