/*
 * Moves the UI to the summary step by emitting a summary state built from the guest state's
 * reservation edit data. The listener expects a PestanaPreCheckInGuest state.
 */
package com.zalletra.checkinpestana

import android.view.View

import com.zalletra.checkinnonius.CheckinNoniusViewState

internal class PestanaSummaryClickListener(
    private val handler: PestanaViewCreatedHandler,
    private val state: CheckinNoniusViewState
) :
    (View) -> Unit {

    override fun invoke(it: View) {
        handler.fragment.viewModel.uiState.onNext(
            CheckinNoniusViewState.PestanaPreCheckinSummary(
                (this.state as CheckinNoniusViewState.PestanaPreCheckInGuest).reservationEditData
            )
        )
    }

}
