/*
 * Holds the check-in data and seeds the editable guest and companion values from the reservation
 * when one is given.
 */
package com.zalletra.checkinpestana

import com.zalletra.checkinpestana.pestana.Guest
import com.zalletra.checkinpestana.pestana.Reservation

data class PesCheckinFieldsData constructor(
        val reservationNumber: String? = null,
        val lastName: String? = null,
        val reservationData: Reservation? = null,
        val roomNumber: String? = null,
        var comments: String? = null,
        val hotelCode: String? = null) {

    var guest: Guest? = reservationData?.guest
    /**
     * Copies the companions into a new mutable list, or starts an empty one when there is no
     * reservation or no list.
     */
    var accompanyGuests: MutableList<Guest>? = reservationData?.accompanyGuests?.toMutableList() ?: mutableListOf()
}
