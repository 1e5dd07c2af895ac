/*
 * Defines the app's analytics contract, covering screen views, events with an optional custom
 * dimension, timings, data updates and reset.
 */
package com.zalletra.common

import android.app.Activity

interface Analytics {

    fun reset()

    @Deprecated(message = "Does nothing.")
    fun pushDefinition(definition: AnalyticsConfig)

    fun screen(activity: Activity, name: String?)
    fun screen(name: String?)

    fun event(category: String, action: String, label: Any? = null)

    fun event(category: String, action: String, label: Any? = null, dimension: Pair<AnalyticsProperty, String>?)

    fun clearLastScreen()

    fun time(category: String, variable: String, label: String, millis: Long)

    fun updateData(data: AnalyticsData)
}
