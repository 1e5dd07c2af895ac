/*
 * Contract for the checkin repository: an observable checkin state, network requirement checks,
 * reservation lookup, checkin, stay validation and checkout. In CheckinNoniusRepository, checkIn
 * returns a CustomStayObject; saveCheckin then turns one of its stays into a stored checkin, and
 * checkOut clears it again.
 */
package com.zalletra.checkinnonius

import android.content.Intent
import com.zalletra.app.EntitySettingsStatus
import com.zalletra.checkinpestana.PesCheckinFieldsData
import com.zalletra.checkinpestana.pestana.Reservation
import com.zalletra.hub.HubAuthenticationResponse
import com.zalletra.serializeutils.FileStore
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import org.threeten.bp.OffsetDateTime

interface CheckinNoniusRepositoryInterface {
    val state: Observable<CheckinNoniusState>

    val demoReservationId: String?

    val hasRequirements: Observable<Boolean>

    val waitForRequirements: Completable

    val isLoggedInWithPPG: Boolean

    val checkinFieldsStore: FileStore<CheckinFieldsData>

    val config: NoniusCloudConfig

    val isCheckedIn: Boolean


    fun preCheckInPestana(reservation: Reservation, data: PesCheckinFieldsData): Single<CheckinNoniusState.CheckedIn>

    fun statusWithRoomCheck(): Observable<CheckinNoniusState>

    fun verifyRoomObs(): Observable<CheckinNoniusState.CheckedIn>

    fun refreshConfig(entityId: Int, entitySettings: EntitySettingsStatus.EntitySettings): Completable

    fun fetchReservation(reservation: String?, name: String?): Single<List<HubAuthenticationResponse>>

    fun activateStayValidation(homeIntent: Intent)

    fun saveCheckin(reservation: HubAuthenticationResponse, reservationData: CheckinNoniusRepository.CustomStayObject): CheckinNoniusState.CheckedIn

    /**
     * The defaults are null, but the implementation throws IllegalArgumentException synchronously
     * for a null argument or a state other than NoCheckin.
     */
    fun checkIn(
            reservation: String? = null,
            name: String? = null,
            room: String? = null
    ): Single<CheckinNoniusRepository.CustomStayObject>

    fun checkOut(): Completable

    /**
     * In CheckinNoniusRepository, resetCR and reset run the same checkout and both clear
     * checkinFieldsStore.
     */
    fun resetCR()
    fun reset()
    fun verifyRoom(): Single<CheckinNoniusState.CheckedIn>
    fun saveValidatedUserAndCheckin(
        guestTitle: String?,
        guestName: String?,
        roomNr: String?,
        arrivalDate: OffsetDateTime,
        checkoutDate: OffsetDateTime,
        reservationNumber: String,
        reservationName: String,
        noniusReservation: String,
        accountId: String? = null,
        numberOfGuests: Int? = null,
        canExpressCheckout: Boolean? = null
    ): CheckinNoniusState.CheckedIn
}
