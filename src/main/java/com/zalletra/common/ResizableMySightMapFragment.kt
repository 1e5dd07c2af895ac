/*
 * Makes the embedded map grow to the screen's height on a tap and shrink back to its old height on
 * the next tap, or on the nav bar's close button when a nav bar was given. The overlay click
 * listener is swapped on each change, so the same tap toggles between enlarge and shrink. The
 * height it returns to is read just before growing.
 */
package com.zalletra.common

import android.os.Bundle
import android.view.View
import com.renleren.common.utils.AnimationUtils
import com.zalletra.StandardButtons
import com.zalletra.app.NavBar
import com.zalletra.maps.MySightMapFragment

/**
 * A map inside a page that a tap makes as tall as the screen; the nav bar's close button (when a
 * nav bar is given) or another tap brings it back.
 */
class ResizableMySightMapFragment : MySightMapFragment() {

    /**
     * Optional; without it the map fills the whole screen height and only a tap on the map shrinks
     * it.
     */
    private var navBar: NavBar? = null
    /**
     * Container height in pixels recorded by enlarge, so shrink can animate back to it.
     */
    private var regularHeight = 0

    /**
     * Call before the map is tapped: enlarge reads the bar's height and puts the close button on
     * it.
     */
    fun setNavBar(navBar: NavBar) {
        this.navBar = navBar
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first tap always enlarges; enlarge and shrink then keep replacing this listener with
        // each other.
        setOnOverlayClickListener { enlarge() }
    }

    private fun enlarge() {
        // The map's parent is the view whose height changes; if there is none, nothing happens.
        val container = rootView.parent as? View ?: return
        // Read before the animation starts, so it holds the inline height and not a partly grown
        // one.
        regularHeight = container.height
        // Target height is the screen height minus the nav bar's height, e.g. 1920 − 168 = 1752
        // px, animated over 500 ms.
        AnimationUtils.animateViewHeight(container, resources.displayMetrics.heightPixels - (navBar?.height ?: 0), 500).start()
        // The next tap on the map undoes the enlargement.
        setOnOverlayClickListener { shrink() }
        // While the map is large, the nav bar's left button closes it instead of going back.
        navBar?.setLeftButton(StandardButtons().closeButtonNoAction) { shrink() }
    }

    private fun shrink() {
        val container = rootView.parent as? View ?: return
        // Animates back to the height saved by the last enlarge.
        AnimationUtils.animateViewHeight(container, regularHeight, 500).start()
        setOnOverlayClickListener { enlarge() }
        // Gives the nav bar its back button again in place of the close button.
        navBar?.setBackButton()
    }
}
