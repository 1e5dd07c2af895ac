/*
 * Submits the reservation lookup form. Once validation passes, it emits a Validating state with a
 * translated message, disables the button and logs a submit event. Then, in a coroutine, it asks
 * the view model to search by the form's reservation and last name and to switch state.
 */
package com.zalletra.checkinpestana

import android.view.View

import com.zalletra.app.t
import com.zalletra.checkinnonius.CheckinNoniusAnalytics
import com.zalletra.checkinnonius.CheckinNoniusViewState
import com.zalletra.checkinnonius.ReservationForm

import kotlinx.coroutines.launch

internal class ReservationSearchClickListener(
    private val handler: PestanaViewCreatedHandler,
    private val form: ReservationForm
) :
    (View) -> Unit {

    override fun invoke(v: View) {
        val errors = form.formUI.validateForm()
        // On validation errors nothing happens, and the button stays enabled.
        if (errors.isEmpty()) {
            handler.fragment.viewModel.uiState.onNext(
                CheckinNoniusViewState.Validating(
                    t("ppg_validating_reservation")
                )
            )
            v.isEnabled = false
            CheckinNoniusAnalytics.analytics.event("USER_VALIDATION", "SUBMIT_FORM", null)
            handler.fragment.launch {
                handler.fragment.let {
                    val result = form.result()
                    it.viewModel.searchPestanaReservationAndSwitchState(
                        result.reservation,
                        result.lastName
                    )
                }
            }
        }
    }

}
