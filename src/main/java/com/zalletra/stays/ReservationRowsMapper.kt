/*
 * Sorts reservations into display rows: in-stay first, then upcoming, then past, with each group
 * keeping input order and flags marking where a group and each new entity name start.
 */
package com.zalletra.stays

import com.zalletra.stays.Bd.Reservation
import io.reactivex.functions.Function
import org.threeten.bp.OffsetDateTime

internal object ReservationRowsMapper : Function<List<Reservation>, List<StaysRowVM.ReservationRow>> {
    override fun apply(list: List<Reservation>): List<StaysRowVM.ReservationRow> {
        // Taking one instant for the whole list means every reservation is judged against the same
        // now.
        val time = OffsetDateTime.now()

        // Within a group, names A, A, B give entity-start flags true, false, true; a null id
        // throws.
        val res = list.asSequence()
                .groupBy {
                    // A check-in or check-out exactly at now can match no branch and throw.
                    when {
                        it.check_out_date.isBefore(time) -> 3
                        it.check_in_date.isAfter(time) -> 2
                        it.check_in_date.isBefore(time) && it.check_out_date.isAfter(time) -> 1
                        else -> error("This shouldn't happen!")
                    }
                }
                // Mapping back to RRV
                .mapValues { entry ->
                    entry.value.asSequence().mapIndexed { i, reservation ->
                        StaysRowVM.ReservationRow(
                            reservation.id!!,
                            reservation.entityName,
                            reservation.hotelCode,
                            reservation.check_in_date,
                            reservation.check_out_date,
                            reservation.roomNumber,
                            reservation.reservation_code,
                            entry.key,
                            i == 0 || (entry.value[i].entityName != entry.value[i - 1].entityName),
                            i == 0,
                            if (reservation.canOnlineCheckin) reservation.onlineCheckinEnd else null,
                            reservation.lastName
                        )
                    }.toList()
                }
        // Absent keys add nothing, so input with only past stays yields only the past rows.
        return (res[1]?: emptyList())
            .plus(res[2]?: emptyList())
            .plus(res[3]?: emptyList())
    }
}
