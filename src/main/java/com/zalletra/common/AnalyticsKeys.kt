/*
 * Groups constant analytics key strings, here the home screen name.
 */
package com.zalletra.common

object AnalyticsKeys {
    const val HOMESCREEN = "HOME_SCREEN"
}
