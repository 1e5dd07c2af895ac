/*
 * Keeps the Pestana check-in login state and passes reservation lookups, login and pre-check-in to
 * a cloud API client that exists only while the repository is Enabled. A BehaviorSubject carries
 * the current CheckinPestanaState: construction seeds it from an encrypted JSON file store, and
 * later updates or check-out both push to the subject and write or clear that store on
 * Dispatchers.Default. refreshConfig and setConfig switch between Disabled and Enabled, and each
 * reservation, login or check-in method throws when no Enabled state exists. Check-ins end in the
 * Nonius repository, whose saveValidatedUserAndCheckin produces the CheckedIn state returned to
 * the caller.
 */
package com.zalletra.checkinpestana

import com.renleren.common.extensions.canLog
import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import com.google.gson.reflect.TypeToken
import com.zalletra.app.EntitySettingsStatus
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import com.zalletra.checkinnonius.CheckinNoniusState
import com.zalletra.checkinpestana.pestana.OnlineCheckInRequest
import com.zalletra.checkinpestana.pestana.PestanaLoginResponse
import com.zalletra.checkinpestana.pestana.Reservation
import com.zalletra.checkinpestana.pestana.ReservationStatus
import com.zalletra.checkinpestana.pestana.SearchByConfirmationNumberRequest
import com.zalletra.serializeutils.EncryptedJSONFileStore
import com.prilero.androidkeystore.android.crypto.KeystoreCrypto
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import org.threeten.bp.LocalTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId

class CheckinPestanaRepository() : CheckinPestanaRepositoryInterface, CoroutineScope, KoinComponent {

    companion object {
        private val TAG = CheckinPestanaRepository::class.java.simpleName
    }

    /**
     * Only LoggedIn states are persisted; the anonymous TypeToken keeps the generic type for Gson
     * deserialization.
     */
    private val store = EncryptedJSONFileStore<CheckinPestanaState.LoggedIn>("checkin_pestana_store", object : TypeToken<CheckinPestanaState.LoggedIn>() {}.type)

    /**
     * config, api and demoReservationId are read from this on every access, so replacing it
     * through setConfig changes all of them at once.
     */
    override var state: PestanaRepositoryState = PestanaRepositoryState.Disabled

    override val coroutineContext: CoroutineDispatcher = Dispatchers.Default

    override val active: Boolean get() = state is PestanaRepositoryState.Enabled

    /**
     * Reads the subject's latest value, so this stays false until the restore in init has emitted.
     */
    override val loggedIn: Boolean get() = subject.value is CheckinPestanaState.LoggedIn

    override val enabledStateOrNull: PestanaRepositoryState.Enabled? get() = state as? PestanaRepositoryState.Enabled

    private val config: PestanaCloudConfig? get() = (state as? PestanaRepositoryState.Enabled)?.config
    private val api: PestanaCloudApiClient? get() = (state as? PestanaRepositoryState.Enabled)?.api

    override val demoReservationId: String? get() = config?.demoReservationNumber

    /**
     * Created with no initial value, so subscribers receive nothing until the first pushState.
     */
    private val subject: BehaviorSubject<CheckinPestanaState> by lazy { BehaviorSubject.create<CheckinPestanaState>() }

    override val stateObs: BehaviorSubject<CheckinPestanaState> get() = subject

    init {
        // Restore the persisted login, falling back to NoCheckin
        var restore = store
            .readMaybe()
            .cast(CheckinPestanaState::class.java)
            .defaultIfEmpty(CheckinPestanaState.NoCheckin)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { pushState(it) }
        // Logging hooks are attached only when logging is allowed; otherwise the chain stays
        // unchanged.
        if (canLog) {
            restore = restore.doOnSubscribe {
                Log.v(TAG, "init [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "")
            }
        }
        if (canLog) {
            restore = restore.doOnDispose { Log.v(TAG, "init [Disposed]") }
        }
        // The success consumer is empty because doOnSuccess already pushes the restored state;
        // errors are only logged, and a CompositeException is unpacked so each inner cause is
        // logged with its stack trace.
        restore.subscribe(
            Functions.emptyConsumer<CheckinPestanaState>(),
            Consumer<Throwable> { e ->
                if (e is CompositeException) {
                    Log.w(TAG, "init: error: " + e.message)
                    for (inner in e.exceptions) {
                        Log.w(TAG, "  \\--> init: error " + inner.message, inner)
                    }
                } else {
                    Log.w(TAG, "init: error: $e", e)
                }
            },
            Action { Log.d(TAG, "init: completed") })
    }

    val keystoreCrypto: KeystoreCrypto by inject()

    private fun pushState(state: CheckinPestanaState) {
        subject.onNext(state)
    }

    override fun reservationStatus(reservation: String): Single<ReservationStatus?> {
        // The check runs when the method is called, before any Single exists, so a Disabled
        // repository makes the caller catch an exception instead of getting onError.
        val api = (state as? PestanaRepositoryState.Enabled)?.api ?: throw IllegalArgumentException("$TAG is not Enabled!")
        return api.reservationStatus(reservation)
    }

    override fun getPestanaReservations(pestanaID: String, membershipNumber: String, confirmationNumber: String?): Single<List<Reservation>> {
        val api = (state as? PestanaRepositoryState.Enabled)?.api ?: throw IllegalArgumentException("$TAG is not Enabled!")
        // A response with null reservations becomes an empty list, so subscribers never see null.
        return api.getPestanaReservations(pestanaID, membershipNumber, confirmationNumber).map { it.reservations ?: emptyList() }
    }

    override fun pestanaLogin(credentials: PestanaLoginCredentials): Single<PestanaLoginResponse> {
        val api = (state as? PestanaRepositoryState.Enabled)?.api ?: throw IllegalArgumentException("$TAG is not Enabled!")
        return api.pestanaLogin(credentials.emailOrMembershipNumber, credentials.password)
    }

    override fun searchReservation(reservation: String, surname: String, hotelCode: String?): Single<Reservation> {
        val api = (state as? PestanaRepositoryState.Enabled)?.api ?: throw IllegalArgumentException("$TAG is not Enabled!")

        // hotelCode may be null and is passed through as it is.
        return api.searchInStayReservation(SearchByConfirmationNumberRequest(hotelCode = hotelCode, confirmationNumber = reservation, surname = surname))
    }

    /**
     * Needs an Enabled state plus reservationNumber and guest in data; the network step uses the
     * configured hotel, and the Nonius save runs inside map, so exceptions thrown there reach the
     * subscriber as onError.
     */
    override fun preCheckIn(nonius: CheckinNoniusRepositoryInterface, reservation: Reservation, data: PesCheckinFieldsData): Single<CheckinNoniusState.CheckedIn> {
        val enabledState = (state as? PestanaRepositoryState.Enabled) ?: throw IllegalArgumentException("$TAG is not Enabled!")

        val reservationNumber = data.reservationNumber ?: throw IllegalArgumentException("Missing Reservation Number")
        val guest = data.guest ?: throw IllegalArgumentException("Missing Guest data")

        // Dates become noon in the system zone. A missing arrival falls back to now; a missing
        // departure falls back to noon on the next day, so a call at 09:30 gives 12:00:00.0
        // tomorrow. A null guest lastname throws a NullPointerException.
        return enabledState.api.preCheckInReservation(OnlineCheckInRequest(enabledState.config.hotel, reservationNumber, guest, data.comments, data.accompanyGuests)).map { response ->
            nonius.saveValidatedUserAndCheckin(
                guestTitle = guest.title,
                guestName = guest.getName(),
                roomNr = response.roomNumber?.toString(),
                arrivalDate = reservation.arrival?.atTime(LocalTime.NOON)?.atZone(ZoneId.systemDefault())?.toOffsetDateTime() ?: OffsetDateTime.now(),
                checkoutDate = reservation.departure?.atTime(LocalTime.NOON)?.atZone(ZoneId.systemDefault())?.toOffsetDateTime() ?: OffsetDateTime.now()
                    .plusDays(1).withHour(12).withMinute(0).withSecond(0).withNano(0),
                reservationNumber = reservationNumber,
                reservationName = guest.lastname!!,
                noniusReservation = reservation.internalId ?: throw IllegalStateException("Pestana Reservation internal ID is null!")
            )
        }
    }

    /**
     * Synchronous and makes no API call: it uses the reservation's own confirmation number, guest
     * and room. It fills in dates the same way as preCheckIn.
     */
    override fun checkIn(nonius: CheckinNoniusRepositoryInterface, reservation: Reservation): CheckinNoniusState.CheckedIn {
        (state as? PestanaRepositoryState.Enabled) ?: throw IllegalArgumentException("$TAG is not Enabled!")

        val reservationNumber = reservation.confirmationNumber ?: throw IllegalArgumentException("Missing Reservation Number")
        val guest = reservation.guest ?: throw IllegalArgumentException("Missing Guest data")
        // Fails early when the room is missing, so roomNr below is never null, unlike in
        // preCheckIn.
        reservation.roomNumber ?: throw IllegalArgumentException("Missing Room")

        return nonius.saveValidatedUserAndCheckin(
            guestTitle = guest.title,
            guestName = guest.getName(),
            roomNr = reservation.roomNumber.toString(),
            arrivalDate = reservation.arrival?.atTime(LocalTime.NOON)?.atZone(ZoneId.systemDefault())?.toOffsetDateTime() ?: OffsetDateTime.now(),
            checkoutDate = reservation.departure?.atTime(LocalTime.NOON)?.atZone(ZoneId.systemDefault())?.toOffsetDateTime() ?: OffsetDateTime.now()
                .plusDays(1).withHour(12).withMinute(0).withSecond(0).withNano(0),
            reservationNumber = reservationNumber,
            reservationName = guest.lastname!!,
            noniusReservation = reservation.internalId ?: throw IllegalStateException("Pestana Reservation internal ID is null!")
        )
    }

    /**
     * Runs on Dispatchers.Default and returns the Job; the store is cleared before NoCheckin is
     * pushed.
     */
    override fun checkOut() = launch {
        store.clear()
        pushState(CheckinPestanaState.NoCheckin)
    }

    /**
     * The subject sees the new state before the write starts; any state other than LoggedIn is
     * written as null.
     */
    override fun updatePestanaCheckinState(state: CheckinPestanaState) = launch {
        pushState(state)
        store.write(state as? CheckinPestanaState.LoggedIn)
    }

    /**
     * Runs only when the Completable is subscribed. A missing PESID entry gives null and disables
     * the repository, and a non-String value makes the cast throw, which is delivered as onError.
     */
    override fun refreshConfig(settings: EntitySettingsStatus.EntitySettings): Completable = Completable.fromCallable {
        val pestanaConfig = (settings.additionalConfigs["PESID"] as String?)?.let { PestanaCloudConfig(it) }
        setConfig(pestanaConfig)
    }

    override fun setConfig(config: PestanaCloudConfig?) {
        if (config != null) {
            // An equal config leaves the current Enabled state and its api in place; only a
            // different config creates a new Enabled state.
            if (this.config != config) {
                Log.d(TAG, "NEW CONFIG: $config")
                state = PestanaRepositoryState.Enabled(config)
            }
        } else {
            state = PestanaRepositoryState.Disabled
        }
    }

}
