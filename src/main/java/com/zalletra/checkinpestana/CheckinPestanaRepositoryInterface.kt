/*
 * Declares the Pestana check-in repository contract, which covers config and login state,
 * reservation lookup, check-in and check-out. stateObs publishes CheckinPestanaState changes.
 * state and enabledStateOrNull expose the repository's own PestanaRepositoryState.
 */
package com.zalletra.checkinpestana

import com.zalletra.app.EntitySettingsStatus
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import com.zalletra.checkinnonius.CheckinNoniusState
import com.zalletra.checkinpestana.pestana.PestanaLoginResponse
import com.zalletra.checkinpestana.pestana.Reservation
import com.zalletra.checkinpestana.pestana.ReservationStatus
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import kotlinx.coroutines.Job

interface CheckinPestanaRepositoryInterface {
    val stateObs: Observable<CheckinPestanaState>

    /** The enabled state, or null when not enabled. */
    val enabledStateOrNull: PestanaRepositoryState.Enabled?

    var state: PestanaRepositoryState

    fun setConfig(config: PestanaCloudConfig?)
    fun refreshConfig(settings: EntitySettingsStatus.EntitySettings): Completable

    val active: Boolean

    fun pestanaLogin(credentials: PestanaLoginCredentials): Single<PestanaLoginResponse>

    val loggedIn: Boolean
    val demoReservationId: String?

    fun reservationStatus(reservation: String): Single<ReservationStatus?>
    /**
     * hotelCode defaults to null, so callers may search by reservation number and surname alone.
     */
    fun searchReservation(reservation: String, surname: String, hotelCode: String? = null): Single<Reservation>

    /**
     * Returns the checked-in state directly, while preCheckIn wraps it in a Single and also takes
     * the filled-in field data.
     */
    fun checkIn(nonius: CheckinNoniusRepositoryInterface, reservation: Reservation): CheckinNoniusState.CheckedIn

    fun preCheckIn(nonius: CheckinNoniusRepositoryInterface, reservation: Reservation, data: PesCheckinFieldsData): Single<CheckinNoniusState.CheckedIn>

    /**
     * Returns a coroutine Job, so the work runs asynchronously and the caller can join or cancel
     * it.
     */
    fun checkOut(): Job

    fun getPestanaReservations(pestanaID: String, membershipNumber: String, confirmationNumber: String? = null): Single<List<Reservation>>

    fun updatePestanaCheckinState(state: CheckinPestanaState): Job
}
