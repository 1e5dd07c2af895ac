package com.zalletra.screens

import pt.beware.RouteCore.UI.BaseRouteCoreGoogleMapBridge

/**
 * Implementers get a null map-options default unless they override it.
 */
interface FragmentWithPoints {
    val mapOptions: BaseRouteCoreGoogleMapBridge.RCMapOptions? get() = null
}
