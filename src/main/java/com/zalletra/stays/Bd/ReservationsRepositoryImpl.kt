/*
 * Keeps Reservation entities in an ObjectBox box and exposes them as Rx streams, lookups and
 * writes. The refresh pass walks every stored reservation and asks the check-in repository for its
 * current status. It then writes back, in one batch, only the reservations whose copied fields
 * changed. A failure for one reservation is logged and that reservation is skipped.
 */
package com.zalletra.stays.Bd

import com.renleren.common.utils.Log
import com.zalletra.checkinpestana.CheckinPestanaRepositoryInterface
import io.objectbox.Box
import io.objectbox.rx.observable
import io.reactivex.Completable
import io.reactivex.Observable
import kotlinx.coroutines.rx2.await
import org.threeten.bp.ZoneId

internal class ReservationsRepositoryImpl(val box: Box<Reservation>) : ReservationsRepository {

    /**
     * Emits the current list of reservations, then emits again after each change to the box.
     */
    override val observable: Observable<List<Reservation>> = box.query().build().observable()

    override fun clear(): Completable =
        Completable.fromAction { box.removeAll() }

    override fun put(reservation: Reservation) {
        box.put(reservation)
    }

    override fun checkIfReservationAlreadyExists(reservationCode: String): Boolean {
        return box.query().equal(Reservation_.reservation_code, reservationCode).build().findFirst() != null
    }

    override fun getReservationByCode(reservationCode: String): Observable<Reservation> {
        // single() throws when no reservation or several reservations share the code, so the
        // stream errors instead of emitting.
        return box.query().equal(Reservation_.reservation_code, reservationCode).build().observable().map {
            it.single()
        }
    }

    override suspend fun refreshReservations(checkinRepository: CheckinPestanaRepositoryInterface) {
        box.all.mapNotNull { reservation ->
            try {
                // Suspends until the Rx status call finishes; a null status leaves this
                // reservation out of the update.
                val r = checkinRepository.reservationStatus(reservation.reservation_code).await()

                r?.let {
                    // Arrival and departure become midnight of that day in the device's default
                    // zone. The copy is kept only if it differs from the stored entity.
                    reservation.copy(
                        check_in_date = r.arrival.atStartOfDay().atZone(ZoneId.systemDefault()).toOffsetDateTime(),
                        check_out_date = r.departure.atStartOfDay().atZone(ZoneId.systemDefault()).toOffsetDateTime(),
                        onlineCheckinStart = r.onlineCheckinStart?.atZone(ZoneId.systemDefault())?.toOffsetDateTime(),
                        onlineCheckinEnd = r.onlineCheckinEnd?.atZone(ZoneId.systemDefault())?.toOffsetDateTime(),
                        roomNumber = r.roomNumber,
                        stage = r.stage
                    ).let { if (it != reservation) it else null }
                }
            } catch (e: Exception) {
                Log.w(TAG, "refreshReservation $reservation error", e)
                null
            }
        }.let {
            box.put(it)
        }
    }

    companion object {
        private val TAG = ReservationsRepositoryImpl::class.java.simpleName
    }

}
