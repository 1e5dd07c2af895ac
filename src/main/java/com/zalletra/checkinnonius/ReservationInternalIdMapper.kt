/*
 * Extracts a reservation's internal id. A null id throws IllegalArgumentException naming the
 * reservation, which fails the stream this mapper runs in.
 */
package com.zalletra.checkinnonius

import com.zalletra.checkinpestana.pestana.Reservation
import io.reactivex.functions.Function

class ReservationInternalIdMapper(private val reservation: String) : Function<Reservation, String> {

    override fun apply(it: Reservation): String = it.internalId
            ?: throw IllegalArgumentException("Pestana Reservation [$reservation] has null internalId!")
}
