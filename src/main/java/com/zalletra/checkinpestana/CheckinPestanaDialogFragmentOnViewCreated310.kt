/*
 * Click handler that stores a valid guest form into the reservation edit data and then moves the
 * flow on to the pre-check-in summary.
 */
package com.zalletra.checkinpestana

import android.view.View
import android.widget.FrameLayout
import com.zalletra.checkinnonius.CheckinNoniusViewState

internal class CheckinPestanaDialogFragmentOnViewCreated310(
    private val onViewCreated: CheckinPestanaDialogFragmentOnViewCreated3,
    private val form: CheckinGuestForm,
    private val state: CheckinNoniusViewState
) : (View) -> Unit {
    override fun invoke(v: View) {
        // An empty result from validate() means there are no errors; otherwise the click does
        // nothing.
        if (form.validate().isEmpty()) {
            val result = form.result()
            // Index 0 is the main guest, whose data and comments go on the reservation; higher
            // indexes map to accompanyGuests[guestIndex - 1].
            if ((state as CheckinNoniusViewState.PestanaPreCheckInGuest).guestIndex == 0) {
                state.reservationEditData.guest = result.guestData
                state.reservationEditData.comments = result.comments
            } else {
                // A list shorter than guestIndex means a new guest, so it is appended: size 1 with
                // index 2 adds at position 1. Otherwise position index - 1 is overwritten.
                if (state.reservationEditData.accompanyGuests!!.size < state.guestIndex) {
                    state.reservationEditData.accompanyGuests?.add(result.guestData)
                } else {
                    state.reservationEditData.accompanyGuests?.set(state.guestIndex - 1, result.guestData)
                }
            }

            // The custom content container is emptied before the summary state is emitted.
            onViewCreated.fragment.view!!.findViewById<FrameLayout>(com.zalletra.checkinnonius.R.id.custom_content).removeAllViews()
            onViewCreated.fragment.viewModel.uiState.onNext(CheckinNoniusViewState.PestanaPreCheckinSummary(state.reservationEditData))
        }
    }
}
