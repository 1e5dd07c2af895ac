/*
 * Packs the list of stays with the reservation name, number, Nonius reservation and room number
 * into a CustomStayObject, passing the list through unchanged.
 */
package com.zalletra.checkinnonius

import com.zalletra.hub.HubAuthenticationResponse
import io.reactivex.functions.Function

internal class StaysToCustomStayObjectMapper(
        private val reservationName: String,
        private val reservationNumber: String,
        private val noniusReservation: String,
        private val roomNumber: String
) : Function<List<HubAuthenticationResponse>, CheckinNoniusRepository.CustomStayObject> {
    override fun apply(staysList: List<HubAuthenticationResponse>) = CheckinNoniusRepository.CustomStayObject(
            staysList,
            reservationName,
            reservationNumber,
            noniusReservation,
            roomNumber
    )
}
