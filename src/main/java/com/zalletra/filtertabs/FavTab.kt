/*
 * A Tab whose code is always the string returned by favCode.
 */
package com.zalletra.filtertabs

class FavTab: Tab(favCode) {
    companion object {
        val favCode get() = "Label_wdaa_favorites"
    }
}
