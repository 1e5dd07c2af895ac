/*
 * Sends analytics events, screen names and user properties to Firebase Analytics through the
 * Analytics interface. Each event name is built from category and action, cut to 40 characters,
 * with disallowed characters replaced by underscores, and the bundle carries the raw values.
 * Property keys and values are cut to 24 and 36 characters. The Firebase instance is created
 * lazily from the stored application context on first use. Several interface methods have empty
 * bodies, and the activity-less screen overload throws IllegalStateException from its check
 * whenever it is called.
 */
package com.zalletra.common

import android.app.Activity
import androidx.core.os.bundleOf
import com.renleren.common.CFApp
import com.google.firebase.analytics.FirebaseAnalytics

@Suppress("NAME_SHADOWING")
class AnalyticsFirebase() : Analytics {
    val firebaseAnalytics: FirebaseAnalytics by lazy {
        FirebaseAnalytics.getInstance(CFApp.storedContext)
    }

    /**
     * Matches any character that is not a letter, digit or underscore.
     */
    private val regex = """[^\w_]""".toRegex()

    private fun logEvent(category: String, action: String, label: Any?) {
        // listOfNotNull drops the Label pair when label is null, so the bundle has three or four
        // entries.
        val bundle = listOfNotNull(
                "GA" to true,
                "Category" to category,
                "Action" to action,
                label?.let { "Label" to it }
        )
        // Truncation runs before replacement, so the name stays at most 40 characters; for example
        // "Settings" and "Open Map" become "Settings_Open_Map".
        val truncated = "${category}_$action".take(40)
        firebaseAnalytics.logEvent(regex.replace(truncated, "_"), bundleOf(*bundle.toTypedArray()))
    }

    private fun setProperty(key: AnalyticsProperty, value: Any?) {
        // A null value is passed on as null rather than as text.
        firebaseAnalytics.setUserProperty(
                key.property.take(24),
                value?.toString()?.take(36))
    }

    //region Interface
    override fun event(category: String, action: String, label: Any?) {
        logEvent(category, action, label)
    }

    override fun event(category: String, action: String, label: Any?, dimension: Pair<AnalyticsProperty, String>?) {
        logEvent(category, action, label)
        if (dimension != null) {
            setProperty(dimension.first, dimension.second)
        }
    }

    override fun screen(name: String?) {
        check(false) { "Use the other one!" }
    }

    override fun screen(activity: Activity, name: String?) {
        if (name != null) {
            // Screen view names must not be longer than 36 characters and can only contain alphanumeric characters and underscores.
            firebaseAnalytics.setCurrentScreen(activity, regex.replace(name.take(36), "_"), null)
        }
    }

    override fun updateData(data: AnalyticsData) {
        firebaseAnalytics.setUserId(data.userId)
        data.otherStuff.forEach {
            setProperty(it.key, it.value)
        }
    }

    override fun clearLastScreen() {
    }

    @Deprecated("Does nothing.")
    override fun pushDefinition(definition: AnalyticsConfig) {
    }

    override fun reset() {
    }

    override fun time(category: String, variable: String, label: String, millis: Long) {
    }
    //endregion
}
