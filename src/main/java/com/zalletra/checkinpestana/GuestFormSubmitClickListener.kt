/*
 * Handles submission of the pre-check-in guest form. It disables the button and validates the
 * form. On success it copies the guest data and comments into the state's reservation edit data.
 * Reservations with more than one guest then move to the summary state; otherwise the view model
 * checks in right away inside a coroutine.
 */
package com.zalletra.checkinpestana

import android.view.View
import android.widget.FrameLayout

import com.zalletra.checkinnonius.CheckinNoniusViewState
import com.zalletra.checkinnonius.R
import com.zalletra.common.StaysAnalytics

import kotlinx.coroutines.launch

internal class GuestFormSubmitClickListener(
    private val handler: PestanaViewCreatedHandler,
    private val form: CheckinGuestForm,
    private val state: CheckinNoniusViewState
) :
    (View) -> Unit {

    override fun invoke(v: View) {
        // The button is disabled before validation so repeat taps are blocked. It is re-enabled
        // only when validation fails, so after a valid submit it stays off.
        v.isEnabled = false
        val errors = form.validate()
        if (errors.isEmpty()) {
            // The form result overwrites guest and comments on the shared edit data, which both
            // branches then hand on.
            val result = form.result()
            (this.state as CheckinNoniusViewState.PestanaPreCheckinForm).reservationEditData.guest =
                result.guestData
            this.state.reservationEditData.comments =
                result.comments
            // Several guests go on to the summary; a single guest is checked in right away
            if ((this.state.reservationEditData.reservationData?.totalGuests != null)
                && (this.state
                    .reservationEditData
                    .reservationData!!
                    .totalGuests!!.toInt() > 1
                )
            ) {
                handler.fragment.view!!.findViewById<FrameLayout>(R.id.custom_content)
                    .removeAllViews()
                handler.fragment.viewModel.uiState.onNext(
                    CheckinNoniusViewState.PestanaPreCheckinSummary(
                        this.state
                            .reservationEditData
                    )
                )
            } else {
                // This branch is reached when totalGuests is null or at most 1; for example, a
                // reservation for 1 guest is checked in directly here.
                StaysAnalytics.analytics.event("STAYS", "ONLINE_CHECKIN_GUEST_DETAILS_SUBMIT", null)
                handler.fragment.launch {
                    handler.fragment.viewModel.checkinPestana(
                        state
                            .reservationEditData
                            .reservationData!!,
                        state
                            .reservationEditData
                    )
                }
            }
        } else {
            v.isEnabled = true
        }
    }
}
