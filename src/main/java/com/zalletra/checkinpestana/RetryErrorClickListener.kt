/*
 * Retries after an error. It logs a retry event and, in a coroutine on the fragment, passes the
 * error state's check-in data to the view model's dismissError.
 */
package com.zalletra.checkinpestana

import android.view.View

import com.zalletra.checkinnonius.CheckinNoniusAnalytics
import com.zalletra.checkinnonius.CheckinNoniusViewState

import kotlinx.coroutines.launch

internal class RetryErrorClickListener(
    private val handler: PestanaViewCreatedHandler,
    private val state: CheckinNoniusViewState
) :
    (View) -> Unit {

    override fun invoke(it: View) {
        CheckinNoniusAnalytics.analytics.event("USER_VALIDATION", "RETRY", null)
        handler.fragment.launch {
            handler.fragment.viewModel.dismissError(
                (state as CheckinNoniusViewState.Error)
                    .checkinData
            )
        }
    }

}
