/*
 * Builds intents for app screens: a configured screen by id, a screen passed whole, the entity's
 * AR view, and the place detail screen. The id and whole-screen forms both open GenericActivity;
 * the id form carries only the id. getSingleScreen looks the screen up in the configuration at
 * once.
 */
package com.zalletra.app

import android.content.Context
import android.content.Intent
import com.zalletra.ar.ArActivity
import com.zalletra.content.ContentDetailActivity
import com.zalletra.content.PlaceIntentBuilder
import com.zalletra.screens.GenericActivity
import com.zalletra.screens.model.AppScreen
import com.zalletra.services.ConfigurationManager
import com.zalletra.util.AppViewHelpers
import com.zalletra.util.setAppScreenExtra

/**
 * Intents for the screens of the configuration, for screens made on the fly and for place details.
 */
object Router {

    /** The configured screen with that id; null when there is no configuration or no such screen. */
    @JvmStatic
    fun getSingleScreen(id: Int): AppScreen? = ConfigurationManager.getConfiguration()?.getScreen(id)

    /** The configured screen with that id, in the generic screen activity. */
    @JvmStatic
    fun getSingleScreenIntent(context: Context, id: Int): Intent = Intent(context, GenericActivity::class.java).setAppScreenExtra(id)

    /** A screen carried whole in the Intent, so it needs not be in the configuration. */
    @JvmStatic
    fun getSingleScreenIntent(context: Context, screen: AppScreen): Intent =
            AppViewHelpers.setAppScreenCustom(Intent(context, GenericActivity::class.java), screen)

    /**
     * ArActivity decides what this intent carries.
     */
    @JvmStatic
    fun getEntityArIntent(context: Context): Intent = ArActivity.getIntentForEntity(context)

    /**
     * Returns a builder, not an intent; the caller adds the place and calls build, as BaseAdView
     * does with an ad.
     */
    @JvmStatic
    fun getPlaceDetailIntentBuilder(context: Context) = PlaceIntentBuilder(context, ContentDetailActivity::class.java)
}
