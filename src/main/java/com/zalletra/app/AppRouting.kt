/*
 * These routes are built from loaded data: a full screen model, or the entity detail view.
 */
package com.zalletra.app

import com.zalletra.screens.model.AppScreen

object AppRouting {

    class Screen(val screen: AppScreen) : AppRoute
    object Entity : AppRoute
}
