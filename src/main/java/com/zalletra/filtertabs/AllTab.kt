/*
 * A Tab whose code is always the string returned by allCode.
 */
package com.zalletra.filtertabs

class AllTab: Tab(allCode) {
    companion object {
        val allCode get() = "Label_wdaa_contents_all"
    }
}
