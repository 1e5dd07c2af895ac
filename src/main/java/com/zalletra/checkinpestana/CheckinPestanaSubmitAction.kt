/*
 * Click handler for the submit button on the pre-check-in summary. It checks the mandatory-guest
 * rule, then disables the button and sends the reservation data and edit data to the view model's
 * checkinPestana on the fragment's coroutine scope.
 */
package com.zalletra.checkinpestana

import android.view.View
import com.renleren.common.utils.CodeUtils
import com.zalletra.app.t
import com.zalletra.checkinnonius.CheckinNoniusViewState
import com.zalletra.common.StaysAnalytics
import kotlinx.coroutines.launch

internal class CheckinPestanaSubmitAction(private val outer: CheckinPestanaDialogFragmentOnViewCreated3, private val state: CheckinNoniusViewState) : (View) -> Unit {
    override fun invoke(v: View) {
        // Blocks only when the config requires additional guests and both counts are known. For
        // example, totalGuests 3 needs at least 2 accompanying guests, so a list of 1 shows the
        // toast.
        if (outer.fragment.configs?.mandatoryAdditionalGuests == true &&
            (state as CheckinNoniusViewState.PestanaPreCheckinSummary).reservationEditData.reservationData?.totalGuests != null &&
            state.reservationEditData?.accompanyGuests != null &&
            state.reservationEditData.accompanyGuests!!.size < state.reservationEditData.reservationData!!.totalGuests!!.toInt() - 1
        ) {
            CodeUtils.toast(t("mandatory_additional_guests_msg"))
            return@invoke
        }
        // The button is disabled before the launch so that a second tap cannot submit again.
        v.isEnabled = false
        StaysAnalytics.analytics.event("STAYS", "ONLINE_CHECKIN_GUEST_DETAILS_SUBMIT", null)
        outer.fragment.launch {
            outer.fragment.viewModel.checkinPestana((state as CheckinNoniusViewState.PestanaPreCheckinSummary).reservationEditData.reservationData!!, state.reservationEditData)
        }
    }
}
