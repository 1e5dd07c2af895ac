/*
 * Ends the flow after a successful check-in. If the Success state holds a pending intent, it logs
 * a continue event tagged with the configured feature and starts that intent. The activity is then
 * finished either way.
 */
package com.zalletra.checkinpestana

import android.view.View

import com.zalletra.checkinnonius.CheckinNoniusAnalytics
import com.zalletra.checkinnonius.CheckinNoniusViewState

internal class ContinueToFeatureClickListener(
    private val handler: PestanaViewCreatedHandler,
    private val state: CheckinNoniusViewState
) :
    (View) -> Unit {

    override fun invoke(it: View) {
        // Nothing happens when the fragment is not attached to an activity.
        handler.fragment.activity?.let {
            if ((state as CheckinNoniusViewState.Success).pendingIntent != null) {
                CheckinNoniusAnalytics.analytics.event(
                    "USER_VALIDATION",
                    "CONTINUE_TO_FEATURE",
                    handler.fragment.configs!!.feature
                )
                it.startActivity(
                    state.pendingIntent
                )
            }
            it.finish()
        }
    }
}
