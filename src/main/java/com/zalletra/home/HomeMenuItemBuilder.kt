/*
 * Turns the screen list from the app configuration into home menu items, ordered by each screen's
 * displayOrder and limited to a set of screen types. Both public getters run the same pipeline and
 * differ only in the type set they pass in: get2 also admits ENTITY screens. Each item gets a
 * bundled fallback drawable for a few types and a launch intent chosen by screen type, tagged with
 * the screen id as the SCREEN_ID extra. Screens of type Other open their URL in a browser when
 * configured to do so, and otherwise open a generic screen.
 */
package com.zalletra.home

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.zalletra.R
import com.zalletra.collections.CollectionListActivity
import com.zalletra.content.EntityDetailActivity
import com.zalletra.events.AgendaActivity
import com.zalletra.localExpert.LocalExpertActivity
import com.zalletra.news.FlightsIntegration
import com.zalletra.news.NewsIntegration
import com.zalletra.places.PlacesActivity
import com.zalletra.screens.GenericActivity
import com.zalletra.screens.model.AppScreen
import com.zalletra.screens.model.ScreenType
import com.zalletra.screens.model.ViewType
import com.zalletra.services.Configuration
import com.zalletra.services.ConfigurationManager
import com.zalletra.weather.WeatherActivity

import java.util.EnumSet

/**
 * Obtains an HomeMenuItem from the configuration.
 */
class HomeMenuItemBuilder(val context: Context, val config: Configuration = ConfigurationManager.getConfiguration()!!) {

    companion object {

        private val TAG = HomeMenuItemBuilder::class.java.simpleName

        /**
         * Sorting happens before filtering, and sortedBy is stable, so screens with equal
         * displayOrder keep their configuration order. For example, orders 2, 1, 2 give the
         * order-1 screen first, then the two order-2 screens as listed.
         */
        private fun List<AppScreen>.toHomeMenuItems(supportedScreenTypes: EnumSet<ScreenType>, context: Context): List<HomeMenuItem> =
                this
                        .sortedBy { it.displayOrder }
                        .asSequence()
                        .filter { it.type in supportedScreenTypes }
                        .map { it.toHomeMenu(context) }
                        .toList()

        private fun AppScreen.toHomeMenu(context: Context): HomeMenuItem {
            return HomeMenuItem(
                    name       = name,
                    screenType = type,
                    imageRes   = getDefaultImage(),
                    imageUrl   = image,
                    intent     = getIntent(context),
                    headerText = header,
                    headerIcon = icon,
                    screenId   = id)
        }

        /**
         * Only places, collections and events have a bundled image; every other type gets null
         * here and relies on the screen's image URL.
         */
        private fun AppScreen.getDefaultImage(): Int? {
            return when (type) {
                ScreenType.PLACES -> R.drawable.pontos_de_interesse
                ScreenType.COLLECTIONS -> R.drawable.rotas
                ScreenType.EVENTS -> R.drawable.eventos
                else -> null
            }
        }

        /**
         * The when has no else branch, so a new ScreenType constant must be handled here before
         * this compiles. Every non-null intent, including a browser VIEW intent, receives the
         * screen id as SCREEN_ID. Types mapped to null, such as GROUPMEMBERS, yield items without
         * an intent, even though both type sets admit GROUPMEMBERS.
         */
        private fun AppScreen.getIntent(context: Context): Intent? {
            return when (type) {
                ScreenType.ENTITY      -> Intent(context, EntityDetailActivity::class.java)
                ScreenType.PLACES      -> Intent(context, PlacesActivity::class.java)
                ScreenType.COLLECTIONS -> Intent(context, CollectionListActivity::class.java)
                ScreenType.EVENTS      -> Intent(context, AgendaActivity::class.java)
                ScreenType.LOCAL_EXPERT-> Intent(context, LocalExpertActivity::class.java)
                ScreenType.NEWS        -> NewsIntegration.intent(context)
                ScreenType.FLIGHTS     -> FlightsIntegration.intent(context)
                ScreenType.WEATHER     -> Intent(context, WeatherActivity::class.java)
                ScreenType.Other       -> openInBrowserIntent() ?: Intent(context, GenericActivity::class.java)

                ScreenType.GROUPMEMBERS, ScreenType.ENTITIES_BY_CITY, ScreenType.HOTEL, ScreenType.Unknown  -> null
            }?.apply { putExtra("SCREEN_ID", id) }
        }

        // A screen with a single web view flagged to open in the browser becomes a VIEW intent for its URL.
        private fun AppScreen.openInBrowserIntent(): Intent? {
            // singleOrNull gives null for zero or several views, so only a screen with exactly one
            // view can open in the browser.
            val views = views.singleOrNull() ?: return null
            if (views.type == ViewType.WEBVIEW && views.openInBrowser == true) {
                // The URL is trimmed before parsing; a missing URL yields null, which makes the
                // caller fall back to GenericActivity.
                return views.webViewURL?.let { Uri.parse(it.trim()) }?.let { Intent(Intent.ACTION_VIEW, it) }

            } else {
                return null
            }
        }

    }

    private val supportedScreenTypes = EnumSet.of(
            ScreenType.PLACES,
            ScreenType.COLLECTIONS,
            ScreenType.EVENTS,
            ScreenType.LOCAL_EXPERT,
            ScreenType.NEWS,
            ScreenType.FLIGHTS,
            ScreenType.WEATHER,
            ScreenType.GROUPMEMBERS,
            ScreenType.Other)

    /**
     * Holds the same types as supportedScreenTypes plus ENTITY, the one extra type reachable
     * through get2.
     */
    private val newSupportedScreenTypes = EnumSet.of(
            ScreenType.ENTITY,
            ScreenType.PLACES,
            ScreenType.COLLECTIONS,
            ScreenType.EVENTS,
            ScreenType.LOCAL_EXPERT,
            ScreenType.NEWS,
            ScreenType.FLIGHTS,
            ScreenType.WEATHER,
            ScreenType.GROUPMEMBERS,
            ScreenType.Other)

    fun get(): List<HomeMenuItem> {
        return config.screens.toHomeMenuItems(supportedScreenTypes, context)
    }

    fun get2(): List<HomeMenuItem> {
        return config.screens.toHomeMenuItems(newSupportedScreenTypes, context)
    }
}
