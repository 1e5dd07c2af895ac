/*
 * Reads and writes screen and view references in Bundles and Intents. A screen travels either as
 * an integer ID under SCREEN_ID, which is resolved through the current configuration, or as a
 * serialized object under CUSTOM_SCREEN when SCREEN_ID holds the custom marker. View lookups first
 * resolve the screen and then read VIEW_ID.
 */
package com.zalletra.util

import android.content.Intent
import android.os.Bundle

import androidx.core.os.bundleOf

import com.renleren.common.utils.Log
import com.zalletra.screens.model.AppScreen
import com.zalletra.screens.model.AppView
import com.zalletra.services.ConfigurationManager

object AppViewHelpers {

    @JvmStatic
    var TAG = AppViewHelpers::class.java.simpleName

    private const val CUSTOM_SCREEN = "CUSTOM_SCREEN"
    private const val SCREEN_ID = "SCREEN_ID"
    private const val VIEW_ID = "VIEW_ID"

    /**
     * This value is written under SCREEN_ID by setAppScreenCustom. getAppScreen treats -1 as
     * absent, so a real screen ID equal to either value is never looked up in the configuration.
     */
    private const val IS_CUSTOM_SCREEN: Int = -2 // XXX: if we change SCREEN_ID handling this needs to be changed too.

    /**
     * Gets the `AppScreen` from a Bundle that was created by [setAppScreenExtra]
     */
    @JvmStatic
    fun getAppScreen(bundle: Bundle?): AppScreen? {
        if (bundle == null) return null
        val screenId = bundle.getInt(SCREEN_ID, -1)
        return if (screenId == IS_CUSTOM_SCREEN) {
            // This is a non-null cast, so it throws if CUSTOM_SCREEN is absent even though
            // SCREEN_ID holds the marker.
            bundle.getSerializable(CUSTOM_SCREEN) as AppScreen
        } else if (screenId == -1) {
            Log.w("getAppScreen", "Extra '$SCREEN_ID' doesn't exist!")
            null
        } else ConfigurationManager.getConfiguration()!!.getScreen(screenId).let {
            if (it == null) Log.w("getAppScreen", "Screen with ID $screenId was not found!")
            it
        }
    }

    /**
     * Gets the `name` of the `AppScreen` stored in a Bundle that was created by [setAppScreenExtra]
     */
    @JvmStatic
    fun getAppScreenName(bundle: Bundle): String? = getAppScreen(bundle)?.name

    @JvmStatic
    fun setAppScreenCustom(intent: Intent, screen: AppScreen): Intent {
        // Both extras are required, because getAppScreen reads CUSTOM_SCREEN only when SCREEN_ID
        // equals the marker.
        return intent.putExtra(CUSTOM_SCREEN, screen).putExtra(SCREEN_ID, IS_CUSTOM_SCREEN)
    }

    @JvmStatic
    fun getAppView(arguments: Bundle): AppView? {
        val currentScreen = getAppScreen(arguments)
        return if (currentScreen != null) {
            val viewId = arguments.getInt(VIEW_ID, -1)
            if (viewId == -1) {
                Log.w(TAG, "View ID is missing! Screen is $currentScreen")
                null
            } else {
                currentScreen.getView(viewId)
            }
        } else null
    }

    /**
     * Only the IDs are stored, so the view is resolved from the configuration again when it is
     * read.
     */
    @JvmStatic
    fun appViewToBundle(appView: AppView) = bundleOf(SCREEN_ID to appView.screenId, VIEW_ID to appView.id)

    @JvmStatic
    fun appViewFromBundle(arguments: Bundle): AppView {
        val screenId = arguments.getInt(SCREEN_ID)
        val viewId = arguments.getInt(VIEW_ID)
        // Missing keys read as 0, so 0 counts as absent here, unlike the -1 default used in
        // getAppView. A missing ID and a failed lookup both throw.
        return (if (screenId == 0 || viewId == 0) {
            null
        } else ConfigurationManager.getConfiguration()!!.getView(screenId, viewId))
                ?: throw RuntimeException("Can't get View!")
    }

}
