/*
 * Immutable description of one home-menu entry: title, target screen, background as URL or
 * resource, optional intent, optional header text and icon URL, and screen id, all read by
 * Holder.setup.
 */
package com.zalletra.home

import android.content.Intent

import com.renleren.common.extensions.toClassNameBundleString
import com.zalletra.screens.model.ScreenType

data class HomeMenuItem(val name: String,
                        val screenType: ScreenType,
                        val imageRes: Int?,
                        val imageUrl: String?,
                        val intent: Intent?,
                        val headerText: String?,
                        val headerIcon: String?,
                        val screenId: Int) {

    override fun toString(): String {
        // Only the name, screen type and intent summary are printed; a null intent prints "null".
        return "HomeMenuItem[$name, $screenType, ${intent?.toClassNameBundleString()}]"
    }
}
