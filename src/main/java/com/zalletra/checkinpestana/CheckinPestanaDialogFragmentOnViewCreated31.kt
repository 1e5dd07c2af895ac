/*
 * Asks the view model for reservations belonging to the logged-in profile.
 */
package com.zalletra.checkinpestana

internal suspend fun CheckinPestanaDialogFragmentOnViewCreated3.loadPestanaReservations(pestanaState: CheckinPestanaState) {
    // The cast throws ClassCastException unless the state is LoggedIn.
    fragment.viewModel.getPestanaReservations((pestanaState as CheckinPestanaState.LoggedIn).profile.membershipnumber ?: "", fragment.configs?.reservationNumber)
}
