package com.zalletra.stays.Bd

import com.zalletra.checkinpestana.CheckinPestanaRepositoryInterface
import io.reactivex.Completable
import io.reactivex.Observable

interface ReservationsRepository {

  /**
   * @return an observable list that changes every time the database is changed
   */
  val observable: Observable<List<Reservation>>

  /**
   * @param reservationCode
   * *
   * @return the observable reservation for this code
   */
  fun getReservationByCode(reservationCode: String): Observable<Reservation>

  /**
   * Stores the given reservation in the repository.
   */
  fun put(reservation: Reservation)

  fun clear(): Completable

  /**
   * Suspends while reservations are reloaded through the given check-in repository.
   */
  suspend fun refreshReservations(checkinRepository: CheckinPestanaRepositoryInterface)

  /**
   * Synchronous lookup by reservation code, unlike the observable getters.
   */
  fun checkIfReservationAlreadyExists(reservationCode: String) : Boolean
}
