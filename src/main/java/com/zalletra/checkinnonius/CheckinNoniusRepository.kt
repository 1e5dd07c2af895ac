/*
 * Keeps a guest's checkin with the Nonius backend in step with the stored user. A BehaviorSubject
 * holds the current CheckinNoniusState and is fed from the user repository's stream, so
 * registering a changed user moves the state. Checkin runs in this order: reservation number, then
 * an internal number (looked up by the Pestana repository when it is active), then
 * api.authenticate, then a CustomStayObject. After that, saveCheckin or the backend validation
 * copies the chosen stay onto the user and registers it. Checkout clears those stay fields and
 * registers the user again, and the init stream then maps that user to NoCheckin. Stay validation
 * schedules a ShouldCheckoutTask on a Timer whenever the state becomes CheckedIn.
 */
package com.zalletra.checkinnonius

import com.zalletra.guestassistant.user.User
import org.threeten.bp.OffsetDateTime
import android.annotation.SuppressLint
import android.app.Application
import android.content.Intent
import com.renleren.common.CFApp
import com.renleren.common.extensions.CFDuration
import com.renleren.common.extensions.debugLog
import com.renleren.common.extensions.retryWithDelays
import com.renleren.common.extensions.retryWithDelaysInf
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.extensions.subscribeLogs
import com.renleren.common.utils.Log
import com.zalletra.app.ConnectedToRequiredWiFi
import com.zalletra.app.EntityConfig
import com.zalletra.app.EntitySettingsStatus
import com.zalletra.app.NetworkObservable
import com.zalletra.app.Server
import com.zalletra.app.t
import com.zalletra.checkinpestana.CheckinPestanaRepositoryInterface
import com.zalletra.checkinpestana.PesCheckinFieldsData
import com.zalletra.checkinpestana.pestana.Reservation
import com.zalletra.guestassistant.CheckoutRequestState
import com.zalletra.guestassistant.CheckoutStatus
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.zalletra.guestassistant.user.createUser
import com.zalletra.hub.HubAuthenticationResponse
import com.zalletra.serializeutils.JSONFileStore
import com.zalletra.ui.ZalleTraAlertActivity
import com.zalletra.ui.ZalleTraAlertConfig
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.util.Timer
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Builds CheckinData from the stored user. It throws IllegalArgumentException when the reservation
 * name, name, reservation number, PMS reservation number, check-in date or check-out date is null;
 * title, room and the other fields pass through as they are. The init block calls it only for
 * users that have a reservation number, so an exception here ends that subscription.
 */
internal fun User.asCheckinData(timestamp: OffsetDateTime? = null): CheckinData {
    require(reservationName != null) { "reservationName is null!" }
    require(name != null) { "name is null!" }
    return CheckinData(
            reservationName = reservationName!!,
            name = name!!,
            title = title,
            reservation = requireNotNull(reservationNumber) { "reservationNumber is null!" },
            internalReservation = requireNotNull(pmsReservationNumber) { "pmsReservationNumber is null!" },
            room = room,
            checkinDate = requireNotNull(checkInDate) { "checkInDate is null!" },
            checkoutDate = requireNotNull(checkOutDate) { "checkOutDate is null!" },
            timestamp = timestamp,
            isPreCheckinValidated = isPreCheckinValidated,
            accountId = accountId,
            numberOfGuests = numberOfGuests
    )
}

class CheckinNoniusRepository : CheckinNoniusRepositoryInterface, CoroutineScope, KoinComponent {
    companion object {
        internal val TAG = CheckinNoniusRepository::class.java.simpleName
    }

    /**
     * Starts at NoCheckin and replays the latest state to each new subscriber. state, isCheckedIn,
     * statusWithRoomCheck and verifyRoomObs all read it, and pushState is the only place that
     * writes to it.
     */
    val subject by lazy { BehaviorSubject.createDefault<CheckinNoniusState>(CheckinNoniusState.NoCheckin) }

    private val userRepo: UserRepositoryInterface by inject()
    private val pestanaRepo: CheckinPestanaRepositoryInterface by inject()

    /**
     * Holds the settings that refreshConfig last applied. It is read whenever isConnectedToWiFi or
     * waitForRequirements is called or subscribed, so a later refresh affects only new calls.
     */
    @Suppress("DEPRECATION")
    override var config: NoniusCloudConfig = NoniusCloudConfig()

    /**
     * Replaced together with config, and only when refreshConfig produces a different config, so a
     * refresh with identical settings keeps the existing client.
     */
    @Suppress("DEPRECATION")
    internal var api: NoniusCloudApiClient = NoniusCloudApiClient()

    /**
     * Persists checkin form fields under the CheckinFieldsData class name; reset and resetCR clear
     * it.
     */
    override val checkinFieldsStore: JSONFileStore<CheckinFieldsData> = JSONFileStore(
        CheckinFieldsData::class.java.canonicalName!!,
        CheckinFieldsDataToken().type!!
    )

    override val coroutineContext: CoroutineDispatcher = Dispatchers.Default

    internal val appIsInForeground: Observable<Boolean> by lazy { AppInForegroundSource() }

    override val state: Observable<CheckinNoniusState> by lazy { subject }

    /**
     * defer makes each subscription read the current config and WiFi state instead of the values
     * present at construction. The Completable finishes on the first successful ping; firstOrError
     * takes it and ignoreElement drops the value.
     */
    override val waitForRequirements: Completable = Completable.defer {
        isConnectedToWiFi()
            .debugLog(TAG, "waitForRequirements-isConnectedToWiFi")
            .switchMapSingle {
                when (it) {
                    // NotConnected waits forever, but switchMapSingle cancels that wait as soon as
                    // a new WiFi state arrives. Connected pings config.url with retryWithDelays
                    // over retryTimes 1 to 5 seconds, and Unknown pings with retryWithDelaysInf
                    // every 1 second.
                    ConnectedToRequiredWiFi.NotConnected -> Single.never<Boolean>()
                    ConnectedToRequiredWiFi.Connected -> NetworkObservable.ping(config.url).retryWithDelays(
                        retryTimes = longArrayOf(1, 2, 3, 4, 5),
                        unit = TimeUnit.SECONDS,
                        logTag = TAG,
                        title = "Ping URL"
                    ).toSingleDefault(true)
                    ConnectedToRequiredWiFi.Unknown -> NetworkObservable.ping(config.url).retryWithDelaysInf(
                        retryTimes = longArrayOf(1),
                        unit = TimeUnit.SECONDS,
                        logTag = TAG,
                        title = "serverReachable2 Retry"
                    ).toSingleDefault(true)
                }
            }
            .firstOrError()
            .ignoreElement()
    }

    /**
     * Both distinctUntilChanged calls matter. The first skips identical users. The second skips
     * users whose derived state is equal: for example, a checked-in user whose checkoutStatus
     * changes yields the same CheckinData, so no new state is pushed.
     */
    init {
        // Keeps the checkin state in sync with the stored user
        userRepo.userObservable
            .distinctUntilChanged()
            .map<CheckinNoniusState> { user ->
                if (user.reservationNumber != null) CheckinNoniusState.CheckedIn(user.asCheckinData())
                else CheckinNoniusState.NoCheckin
            }
            .distinctUntilChanged()
            .doOnNext { pushState(it) }
            .subscribeErrors(TAG, "user updates checkin state")
    }

    /**
     * True only for Connected. Unknown maps to false here, although waitForRequirements still
     * pings in that case.
     */
    override val hasRequirements: Observable<Boolean>
        get() = isConnectedToWiFi()
            .map { it == ConnectedToRequiredWiFi.Connected }

    override val demoReservationId: String?
        get() {
            @Suppress("DEPRECATION")
            return config.demoReservationNumber
        }

    /**
     * Read with blockingFirst inside the authenticate error handlers to decide whether a failed
     * validation also checks the user out.
     */
    private val isPreCheckinValidated: Observable<Boolean>
        get() = userRepo
            .userObservable
            .map { it.isPreCheckinValidated }

    /**
     * Builds a NoniusCloudConfig from the entity settings and swaps config and api only when the
     * result differs. All the work happens synchronously during the call, and the returned
     * Completable is already complete.
     */
    override fun refreshConfig(entityId: Int, entitySettings: EntitySettingsStatus.EntitySettings): Completable {
        // Falls back to Server.baseUrl plus "/nonius/" when backendNonius is absent or is rejected
        // by takeIfNotBlank after trimming.
        val url = entitySettings.appConfig.backendNonius
            ?.trim()
            ?.takeIfNotBlank()
            ?: "${Server.baseUrl}/nonius/"

        // The snake_case key is checked before the camelCase one. The whole value is trimmed, but
        // the pieces after the comma split are not: for example, "a, b" gives "a" and " b".
        val requiresWiFi = run {
            val value = (entitySettings.additionalConfigs["backend_nonius_requires_wifi"] as String?
                ?: entitySettings.additionalConfigs["backendNoniusRequiresWiFi"] as String?)
            value?.trim()?.takeIfNotBlank()?.split(",")
        }

        // Only the presence of the key counts, so any value, even "false", turns the option on.
        val authenticateWithRoom = entitySettings.additionalConfigs.containsKey("authenticate_with_room")
        val authenticateWithHub = entitySettings.additionalConfigs.containsKey("authenticate_with_hub")

        val newConfig = NoniusCloudConfig(url, requiresWiFi = requiresWiFi, authenticateWithRoom = authenticateWithRoom, authenticateWithHub = authenticateWithHub, entityId = entityId)
        Log.r(TAG, "NEW CONFIG: $newConfig")
        if (config != newConfig) {
            config = newConfig
            @Suppress("DEPRECATION")
            api = NoniusCloudApiClient(config)
        }
        return Completable.complete()
    }

    override val isCheckedIn: Boolean get() = subject.value is CheckinNoniusState.CheckedIn

    /**
     * config.requiresWiFi is captured when this method is called, not when the returned Observable
     * is subscribed.
     */
    private fun isConnectedToWiFi(): Observable<ConnectedToRequiredWiFi> =
        Observable.defer(ConnectedToWiFiCallable(config.requiresWiFi))

    /**
     * Carries the authenticate results, together with the inputs that produced them, from checkIn
     * to saveCheckin. The size of stays becomes the stored number of guests.
     */
    data class CustomStayObject(
        val stays: List<HubAuthenticationResponse>? = null,
        val reservationName: String? = null,
        val reservationNumber: String? = null,
        val noniusReservation: String? = null,
        val roomNumber: String? = null)

    fun pushState(newState: CheckinNoniusState) {
        subject.onNext(newState)
    }

    /**
     * Calls authenticate with the name first and the reservation second. There is no state check
     * and no internal-number lookup on this path.
     */
    override fun fetchReservation(reservation: String?, name: String?): Single<List<HubAuthenticationResponse>> {
        return api.authenticate(name, reservation)
    }

    /**
     * Throws synchronously, before any Single exists, when the state is not NoCheckin or any
     * argument is null; blank strings pass. Nothing is stored on this path; storing happens only
     * when saveCheckin receives a stay and the CustomStayObject.
     */
    override fun checkIn(reservationNumber: String?, reservationName: String?, roomNumber: String?): Single<CustomStayObject> {
        if (subject.value != CheckinNoniusState.NoCheckin) throw IllegalArgumentException("State is not NoCheckin!")
        val reservationName = reservationName ?: throw IllegalArgumentException("Name is required!")
        val reservationNumber = reservationNumber ?: throw IllegalArgumentException("Reservation is required!")
        val roomNumber = roomNumber ?: throw IllegalArgumentException("Room is required!")

        return validateUserReservationSupportingMultipleStays(reservationName, reservationNumber, roomNumber)
    }

    private fun validateUserReservationSupportingMultipleStays(reservationName: String, reservationNumber: String, roomNumber: String = ""): Single<CustomStayObject> {
        // The internal number must be resolved first, because authenticate is called with it
        // rather than with the typed reservation number.
        return obtainInternalReservationNumber(reservationNumber, reservationName).flatMap { noniusReservation ->
            validateNoniusReservationWithBackendSupportingMultipleStays(reservationName, reservationNumber, noniusReservation, roomNumber)
        }
    }

    private fun validateUserReservation(reservationName: String, reservationNumber: String, roomNumber: String = ""): Single<CheckinNoniusState.CheckedIn> {
        return obtainInternalReservationNumber(reservationNumber, reservationName).flatMap { noniusReservation ->
            validateNoniusReservationWithBackend(reservationName, reservationNumber, noniusReservation, roomNumber)
        }
    }

    override fun preCheckInPestana(reservation: Reservation, data: PesCheckinFieldsData): Single<CheckinNoniusState.CheckedIn> =
        pestanaRepo.preCheckIn(this, reservation, data)

    /**
     * Unlike validateNoniusReservationWithBackend, this does no URL check and no room matching; it
     * only wraps the result. doOnError does not swallow the error, so the subscriber still
     * receives it after the optional background checkout.
     */
    private fun validateNoniusReservationWithBackendSupportingMultipleStays(reservationName: String, reservationNumber: String, noniusReservation: String, roomNumber: String): Single<CustomStayObject> {

        return api.authenticate(reservationName, noniusReservation, roomNumber)
            .doOnError {
                // If precheckin has been invalidated or validation process has been interrupted, checkout.
                if (!isPreCheckinValidated.blockingFirst()) checkoutCR().subscribeErrors(TAG, "checkout")
            }
            .map {
                return@map CustomStayObject(
                    stays = it,
                    reservationName = reservationName,
                    reservationNumber = reservationNumber,
                    noniusReservation = noniusReservation,
                    roomNumber = roomNumber
                )
            }
    }

    /**
     * Checks a single chosen stay against the request, then stores it through
     * saveValidatedUserAndCheckin. Every rejection starts a checkout and throws
     * InvalidRoomInfoException to the caller.
     */
    override fun saveCheckin(reservation: HubAuthenticationResponse, reservationData: CustomStayObject): CheckinNoniusState.CheckedIn {

        val bookingNumber = reservation.mapper?.booking ?: ""
        val reservationRoomNumber = reservation.roomNumber
        // For example, booking "" with room null is rejected, while booking "B1" with room null
        // passes.
        if (bookingNumber.isBlank() && reservationRoomNumber.isNullOrBlank())
            // The checkout is subscribed before the throw, so it runs even though the caller only
            // sees the exception.
            checkoutCR().subscribeErrors(TAG, "checkout").also { throw InvalidRoomInfoException("No Room for Reservation $bookingNumber! Checkout?") }

        // A reservation without a room passes on its booking number, since the check above passed;
        // a room that the guest typed must match the reservation's room.
        val requestedRoomNumber = reservationData.roomNumber?.trim()?.takeIfNotBlank()
        // For example, a typed " 12 " matches a stay room "12" after trimming; "12" against "14"
        // is rejected; a blank typed room skips this check.
        if (requestedRoomNumber != null && !reservationRoomNumber.isNullOrBlank() && reservationRoomNumber.trim() != requestedRoomNumber)
            checkoutCR().subscribeErrors(TAG, "checkout").also { throw InvalidRoomInfoException("Reservation from Room Info $bookingNumber does not match Guest Reservation $bookingNumber! Guest Changed?") }

        val arrivalDate = parseArrivalDate(reservation.arrival)

        val departureDate : OffsetDateTime = parseDepartureDate(reservation.departure)

        val guestTitle : String? = reservation.guest?.title?.trim()?.takeIfNotBlank()
        val guestName : String? = reservation.guest?.name

        // A null stay room is stored as "", which saveValidatedUserAndCheckin treats as a room
        // that is not validated. The number of guests is the count of stays.
        return saveValidatedUserAndCheckin(guestTitle, guestName, reservation.roomNumber ?: "", arrivalDate, departureDate, reservationData.reservationNumber ?: "", reservationData.reservationName ?: "", reservationData.noniusReservation ?: "", reservation.accountId ?: "", reservationData.stays?.count(), reservation.rights?.hasExpressCheckout)

    }


    /**
     * Authenticates, checks room info on the first returned stay, then stores the checkin;
     * verifyRoomObs uses it to revalidate a stored checkin. It fails at once with an Error while
     * api's URL is "no_url_set".
     */
    private fun validateNoniusReservationWithBackend(reservationName: String, reservationNumber: String, noniusReservation: String, roomNumber: String?): Single<CheckinNoniusState.CheckedIn> {

        // Lazy, so the log string is built only when an exception message needs it.
        val reservationLogStr by lazy { "'$reservationName', '$reservationNumber', '$noniusReservation'"}

        if (api.config.url == "no_url_set") return Single.error(Error("api url not set yet"))

        return api.authenticate(reservationName, noniusReservation, roomNumber)
            .doOnError {
                // If precheckin has been invalidated or validation process has been interrupted, checkout.
                if (!isPreCheckinValidated.blockingFirst()) checkoutCR().subscribeErrors(TAG, "checkout")
            }
            .map {
                // An empty result list makes first() throw NoSuchElementException, which fails the
                // Single.
                val reservation = it.first()
                val bookingNumber = reservation.mapper?.booking?.trim()?.takeIfNotBlank()
                val reservationRoomNumber = reservation.roomNumber?.trim()?.takeIfNotBlank()
                // Same rule as in saveCheckin, except that both values are trimmed first.
                if (bookingNumber == null && reservationRoomNumber == null) {
                    checkoutCR().subscribeErrors(TAG, "checkout").let { throw InvalidRoomInfoException("No Room for Reservation $reservationLogStr! Checkout?") }
                } else {
                    // For example, with no requested room, noniusReservation "N7" and booking "N7"
                    // match. Otherwise, a requested "12" matches a stay room "12" through the
                    // second test.
                    val requestedRoomNumber = roomNumber?.trim()?.takeIfNotBlank()
                    // Without a requested room, the booking number has to match the nonius reservation
                    val roomNumbersMatch =
                        (requestedRoomNumber == null && noniusReservation == bookingNumber)
                                || roomNumber == reservationRoomNumber

                    if (!roomNumbersMatch) {
                        checkoutCR().subscribeErrors(TAG, "checkout").also { throw InvalidRoomInfoException("Reservation from Room Info $bookingNumber does not match Guest Reservation $reservationLogStr! Guest Changed?") }
                    }

                    val arrivalDate = parseArrivalDate(reservation.arrival)

                    val departureDate : OffsetDateTime = parseDepartureDate(reservation.departure)

                    val guestTitle : String? = reservation.guest?.title?.trim()?.takeIfNotBlank()
                    val guestName : String? = reservation.guest?.name

                    // The guest count is the number of stays returned, not just the first one that
                    // was checked.
                    return@map saveValidatedUserAndCheckin(guestTitle, guestName, reservation.roomNumber ?: "", arrivalDate, departureDate, reservationNumber, reservationName, noniusReservation, reservation.accountId ?: "", it.count(), reservation.rights?.hasExpressCheckout)
                }
            }
    }

    /**
     * A non-blank arrival is parsed as an ISO offset date-time and moved to the device zone, and a
     * malformed string throws DateTimeParseException. Otherwise, today at 12:00:00 in the current
     * offset is used; that value is computed eagerly even when it is not needed.
     */
    private fun parseArrivalDate(arrival: String?): OffsetDateTime  =
        OffsetDateTime.now().withHour(12).withMinute(0).withSecond(0).withNano(0).let {
            return@let if (arrival?.trim()?.takeIfNotBlank() != null) {
                ZonedDateTime.parse(arrival, DateTimeFormatter.ISO_OFFSET_DATE_TIME).withZoneSameInstant(ZoneId.systemDefault()).toOffsetDateTime()
            } else it
        }

    /**
     * Keeps only the calendar date and sets noon in the device zone. It first tries a full ISO
     * offset date-time, then a plain ISO date, and the second parse's exception escapes if both
     * fail. A null departure gives tomorrow at noon.
     */
    private fun parseDepartureDate(departureDate: String?): OffsetDateTime {
        return if (departureDate != null) {
            try {
                ZonedDateTime.of(
                    LocalDate.parse(departureDate, DateTimeFormatter.ISO_OFFSET_DATE_TIME),
                    LocalTime.NOON,
                    ZoneId.systemDefault()
                ).toOffsetDateTime()

            } catch (e: Exception) {
                ZonedDateTime.of(
                    LocalDate.parse(departureDate),
                    LocalTime.NOON,
                    ZoneId.systemDefault()
                ).toOffsetDateTime()
            }
        } else
            OffsetDateTime.now().plusDays(1).withHour(12).withMinute(0).withSecond(0).withNano(0)
    }

    /**
     * Copies the validated reservation onto the stored user, or onto a new user created from the
     * name when the stored one fails isUser. It returns the resulting CheckedIn state without a
     * timestamp.
     */
    override fun saveValidatedUserAndCheckin(
        guestTitle: String?,
        guestName: String?,
        roomNr: String?,
        arrivalDate: OffsetDateTime,
        checkoutDate: OffsetDateTime,
        reservationNumber: String,
        reservationName: String,
        noniusReservation: String,
        accountId: String?,
        numberOfGuests: Int?,
        canExpressCheckout: Boolean?): CheckinNoniusState.CheckedIn  {
        // The guest name takes precedence over the reservation name; capitalize upper-cases only
        // the first character, so "silva" becomes "Silva".
        val name: String = (guestName ?: reservationName).capitalize()

        // blockingFirst blocks the calling thread until the user stream emits.
        val user = userRepo.userObservable.blockingFirst().takeIf { it.isUser } ?: createUser(name)

        val hasRoom = roomNr?.trim()?.takeIfNotBlank() != null

        val oldCheckoutStatus = user.checkoutStatus

        // An existing checkoutId keeps the old checkout status. Otherwise the status is rebuilt as
        // AVAILABLE only when canExpressCheckout is true, so both null and false give UNAVAILABLE.
        val newUser = user.copy(
            name = name,
            checkInDate = arrivalDate,
            checkOutDate = checkoutDate,
            room = roomNr,
            reservationName = reservationName,
            reservationNumber = reservationNumber,
            pmsReservationNumber = noniusReservation,
            roomValidated = hasRoom,
            accountId = accountId,
            numberOfGuests = numberOfGuests,
            title = guestTitle,
            checkoutStatus = if (oldCheckoutStatus?.checkoutId != null) user.checkoutStatus else CheckoutStatus(if (canExpressCheckout == true) CheckoutRequestState.AVAILABLE else CheckoutRequestState.UNAVAILABLE, null, null, null)
        )

        // register is not awaited. The state subject changes only when the user stream later emits
        // the new user, not when this method returns.
        if (newUser != user)
            userRepo.register(newUser).subscribeLogs(TAG, "validateNoniusCheckin -> register user")

        return CheckinNoniusState.CheckedIn(newUser.asCheckinData())
    }

    /**
     * Set once by activateStayValidation and never cleared in this class, so later activations do
     * nothing.
     */
    var disposableThing: Disposable? = null

    // Activates the periodic stay validation while the user is checked in
    override fun activateStayValidation(homeIntent: Intent) {
        if (disposableThing != null) return
        disposableThing = automaticCheckoutAttempt(homeIntent).subscribeErrors(TAG, "Silently checking if stay is still valid")
    }

    /**
     * For each distinct state that is CheckedIn, this schedules the stay validation and completes
     * at once; every other state does nothing.
     */
    private fun automaticCheckoutAttempt(homeIntent: Intent) =
        state.distinctUntilChanged()
            .flatMapCompletable { checkinState ->
                return@flatMapCompletable when (checkinState) {
                    is CheckinNoniusState.CheckedIn -> {
                        Log.i(TAG, "Stay detected. Validating if reservation is checked-out meanwhile in background")
                        shouldCheckout(homeIntent)
                        Completable.complete()
                    }
                    else -> Completable.complete()
                }
            }

    // Schedules the stay validation task at the configured interval (300 seconds by default).
    @SuppressLint("CheckResult")
    private fun shouldCheckout(homeIntent: Intent) {

        val user = userRepo.userObservable.blockingFirst() as User

        val timer = Timer()

        val task = ShouldCheckoutTask(this, user, homeIntent, timer)

        // Blocks while the entity config is fetched; a null config or settings leads to the
        // default interval.
        val config = EntityConfig.getBlockingGet()

        // A missing, blank or non-numeric value gives the default; for example, "60" becomes a
        // period of 60 000 ms.
        val stayCheckoutInterval: Long = config?.settings
            ?.let { (it.additionalConfigs["stay_validation_interval_seconds"] as String?)?.trim()?.takeIfNotBlank()?.toLongOrNull() }
            ?: 300

        // A delay of 0 makes the first check run immediately; the period is converted from seconds
        // to milliseconds.
        timer.schedule(task, 0, stayCheckoutInterval * 1000)
    }

    // Checks out the user, returns to the home screen and shows the checkout alert
    internal fun triggerCheckoutFromAutomaticValidation(homeIntent: Intent) {
        // The checkout runs asynchronously, so the screens below open without waiting for it.
        this.checkoutCR().subscribeErrors(TAG, "Automatic checkOut")
        val alertConfig = ZalleTraAlertConfig(R.drawable.icon_check_out, title = t("checkout_complete"), message = t("checkout_stay_cleared"))

        // NEW_TASK is needed to start an activity from the stored application context; CLEAR_TOP
        // removes activities above an existing home screen.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        CFApp.storedContext.startActivity(homeIntent)

        // Started after the home screen so that the alert appears on top of it.
        val alertIntent = ZalleTraAlertActivity.intent(CFApp.storedContext, alertConfig)
        alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        CFApp.storedContext.startActivity(alertIntent)
    }

    /**
     * When the Pestana repository is active, the reservation is searched there and mapped to its
     * internal id. Otherwise the typed reservation number is used unchanged.
     */
    private fun obtainInternalReservationNumber(reservation: String, name: String): Single<String> =
        when {
            pestanaRepo.active -> pestanaRepo.searchReservation(reservation, name).map(ReservationInternalIdMapper(reservation))
            else -> Single.just(reservation)
        }

    override fun checkOut(): Completable = checkoutCR()

    /**
     * Clears every stay field but keeps the name and checkoutStatus, then registers the user. The
     * init stream maps a user without a reservation number to NoCheckin.
     */
    private fun checkoutCR(): Completable =
        userRepo.userObservable
        .firstOrError()
        .map { it.copy(
            checkInDate = null,
            checkOutDate = null,
            room = null,
            reservationName = null,
            reservationNumber = null,
            pmsReservationNumber = null,
            roomValidated = false,
            accountId = null,
            isPreCheckinValidated = false,
            numberOfGuests = null,
            title = null
        )}
        .flatMapCompletable { userRepo.register(it) }

    /**
     * Has the same effect as resetCR, because checkOut delegates to checkoutCR. The checkout runs
     * asynchronously, while the store is cleared immediately.
     */
    override fun reset() {
        checkOut().subscribeErrors(TAG, "reset")
        checkinFieldsStore.clear()
    }

    override fun resetCR() {
        checkoutCR().subscribeErrors(TAG, "resetCR")
        checkinFieldsStore.clear()
    }

    /**
     * switchMap cancels the previous inner stream on each new state, so a revalidation still in
     * progress is dropped when the state changes.
     */
    override fun statusWithRoomCheck(): Observable<CheckinNoniusState> =
        subject.switchMap { checkinNoniusState ->
            when (checkinNoniusState) {
                is CheckinNoniusState.CheckedIn -> verifyRoomObs()
                else -> Observable.just(checkinNoniusState)
            }
        }


    /**
     * Casts every subject emission to CheckedIn, so it must be subscribed only while the state is
     * CheckedIn; a NoCheckin emission fails the cast.
     */
    override fun verifyRoomObs(): Observable<CheckinNoniusState.CheckedIn> {

        val cacheTime = CFDuration(5, 12)

        return subject.map { state -> state as CheckinNoniusState.CheckedIn}.flatMapSingle { checkinNoniusState ->
            val creationDate = checkinNoniusState.checkinData.timestamp
            // A timestamp newer than now minus cacheTime is returned as is. States without a
            // timestamp, which includes every state built by asCheckinData() in this class, are
            // always revalidated.
            when {
                (creationDate != null && OffsetDateTime.now().minus(cacheTime.longValue, cacheTime.temporalUnit).isBefore(creationDate)) -> Single.just(checkinNoniusState)

                else -> checkinNoniusState.checkinData.run {
                    // The room is sent only when config.authenticateWithRoom is set. A successful
                    // revalidation goes through saveValidatedUserAndCheckin again.
                    validateNoniusReservationWithBackend(
                        reservationName = reservationName,
                        reservationNumber = reservation,
                        noniusReservation = internalReservation,
                        roomNumber = if (config.authenticateWithRoom) room else null
                    )
                }
            }
        }

    }

    /**
     * Only the first verified state is taken.
     */
    override fun verifyRoom(): Single<CheckinNoniusState.CheckedIn> =
        verifyRoomObs().firstOrError()

    override val isLoggedInWithPPG: Boolean
        get() = pestanaRepo.loggedIn
}
