/*
 * Forwards check-in validation analytics to a Koin-injected Analytics: the named event helpers
 * send the shared category with a fixed action, the feature helpers pass the feature as label, and
 * formScreen records a screen view.
 */
package com.zalletra.checkinnonius

import android.app.Activity
import com.zalletra.common.Analytics
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

object CheckinNoniusAnalytics: KoinComponent {

    const val CAT = "USER_VALIDATION"
    /**
     * Resolved lazily by Koin on first use, so an Analytics definition must be registered before
     * any helper runs.
     */
    val analytics : Analytics by inject()

    /**
     * Sends an arbitrary action under the shared category.
     */
    internal fun event(action: String, label: String? = null) {
        analytics.event(CAT, action, label)
    }

    internal fun formScreen(activity: Activity) {
        analytics.screen(activity, "USER_VALIDATION_FORM")
    }

    internal fun open() {
        analytics.event(CAT, "OPEN")
    }
    internal fun openForFeature(feature: String) {
        analytics.event(CAT, "OPEN_FOR_FEATURE", feature)
    }

    internal fun submitForm() {
        analytics.event(CAT, "SUBMIT_FORM")
    }

    internal fun cancelForm() {
        analytics.event(CAT, "CANCEL_FORM")
    }

    internal fun userValidated() {
        analytics.event(CAT, "USER_VALIDATED")
    }

    internal fun validationFailed() {
        analytics.event(CAT, "VALIDATION_FAILED")
    }

    internal fun continueToFeature(feature: String) {
        analytics.event(CAT, "CONTINUE_TO_FEATURE", feature)
    }

    internal fun cancelFeature(feature: String) {
        analytics.event(CAT, "CANCEL_FEATURE", feature)
    }

    internal fun retry() {
        analytics.event(CAT, "RETRY")
    }

}
