/*
 * A Tab whose code is always the string returned by topCode.
 */
package com.zalletra.filtertabs

class TopTab: Tab(topCode) {
    companion object {
        val topCode get() = "Label_wdaa_contents_top"

    }
}
