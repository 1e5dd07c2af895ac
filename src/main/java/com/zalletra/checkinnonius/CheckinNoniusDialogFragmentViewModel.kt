/*
 * Drives the check-in dialog's screens by publishing view states into uiState. Two sources feed
 * it. Repository state changes are mapped by CheckinNoniusStateToViewState and pushed by the
 * subscription created at construction. The suspend actions the dialog calls emit progress, result
 * and Error states directly. Each action catches its own failures as an Error whose payload lets
 * dismissError reopen the matching input screen.
 */
package com.zalletra.checkinnonius

import com.zalletra.app.AppObservables
import com.zalletra.common.toSimpleAlertStr
import androidx.lifecycle.ViewModel
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import com.zalletra.app.t
import com.zalletra.checkinnonius.CheckinDialogError.LoginError
import com.zalletra.checkinnonius.CheckinDialogError.SearchReservationError
import com.zalletra.checkinnonius.CheckinNoniusRepository.CustomStayObject
import com.zalletra.checkinnonius.CheckinNoniusState.CheckedIn
import com.zalletra.checkinnonius.CheckinNoniusViewState.Error
import com.zalletra.checkinnonius.CheckinNoniusViewState.Init
import com.zalletra.checkinnonius.CheckinNoniusViewState.Input
import com.zalletra.checkinnonius.CheckinNoniusViewState.PestanaNewReservation
import com.zalletra.checkinnonius.CheckinNoniusViewState.PestanaPreCheckInGuest
import com.zalletra.checkinnonius.CheckinNoniusViewState.PestanaPreCheckinForm
import com.zalletra.checkinnonius.CheckinNoniusViewState.PestanaPreCheckinSummary
import com.zalletra.checkinnonius.CheckinNoniusViewState.PestanaReservationList
import com.zalletra.checkinnonius.CheckinNoniusViewState.PpgCheckInSuccess
import com.zalletra.checkinnonius.CheckinNoniusViewState.StaysList
import com.zalletra.checkinnonius.CheckinNoniusViewState.Submitting
import com.zalletra.checkinnonius.CheckinNoniusViewState.Success
import com.zalletra.checkinnonius.CheckinNoniusViewState.Validating
import com.zalletra.checkinpestana.CheckinPestanaRepositoryInterface
import com.zalletra.checkinpestana.CheckinPestanaState
import com.zalletra.checkinpestana.CheckinPestanaState.LoggedIn
import com.zalletra.checkinpestana.PesCheckinFieldsData
import com.zalletra.checkinpestana.PestanaCheckinUnavailableError
import com.zalletra.checkinpestana.PestanaLoginCredentials
import com.zalletra.checkinpestana.PestanaNotCheckedIn
import com.zalletra.checkinpestana.pestana.Guest
import com.zalletra.checkinpestana.pestana.Reservation
import com.zalletra.checkinpestana.pestana.Stage
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.zalletra.hub.HubAuthenticationResponse
import com.zalletra.serializeutils.FileStore
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitFirst
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import org.threeten.bp.LocalDateTime

/**
 * AuthenticationError yields no alert text. In debug builds or demo mode, the simple text is
 * followed by a blank line and the bracketed toString of the throwable.
 */
fun Throwable.toCustomAlertStr(): String? = when {
	this is AuthenticationError -> null
	AppObservables.build.isDebug || AppObservables.isDemo() -> "${toSimpleAlertStr()}\n\n[${this.toString()}]"
	else -> toSimpleAlertStr()
}

/**
 * title is fixed at construction. isPestanaPreCheckin is computed once on first read and is true
 * only when feature is exactly "Checkin Online", so later assignments to configs do not change
 * either value.
 */
class CheckinNoniusDialogFragmentViewModel(var configs: CheckinDialogConfig? = null) : ViewModel(), KoinComponent {
    companion object {
        private val TAG = CheckinNoniusDialogFragmentViewModel::class.java.simpleName
    }

    //region Util Values
    internal val isPestanaPreCheckin : Boolean by lazy { configs?.feature == "Checkin Online" }
    //endregion

    //region Dependencies/inject
    internal val repo: CheckinNoniusRepositoryInterface by inject()

    internal val userRepo: UserRepositoryInterface by inject()

    private val pestanaRepo: CheckinPestanaRepositoryInterface by inject()

    /**
     * Holds the last room check-in fields. checkin writes them and the Input screens read them
     * back.
     */
    internal val store = repo.checkinFieldsStore
    //endregion

    //region State Handling

    val uiState = BehaviorSubject.createDefault<CheckinNoniusViewState>(Init)

    internal val title = configs?.title ?: t("checkin_label")

    /**
     * The first read blocks the calling thread until entity settings load or the PestanaIdProvider
     * timeout passes. It is empty when unavailable.
     */
    val pestanaID: String by lazy(PestanaIdProvider)

    /**
     * Subscribed during construction, so uiState, title and store must stay declared above it.
     * switchMapSingle drops a pending mapping, such as one still waiting for registration, when a
     * newer state arrives.
     */
    val disposable = repo.state.distinctUntilChanged()
            .switchMapSingle(CheckinNoniusStateToViewState(this))
            .doOnNext { pushState(it) }
            .subscribeErrors(TAG, "repo")

    /**
     * Stops the repository subscription so no states are pushed after clearing.
     */
    override fun onCleared() = disposable.dispose()

    //endregion

    suspend fun getPestanaReservations(membershipNumber: String, reservationNumber: String? = null) {
        // Only reservations passing isReservationValid count. The YourStays check comes first, so
        // that feature shows Success even with none left. Otherwise zero reservations lead to the
        // new-reservation screen, one opens the prefilled pre-check-in form, and more show a list.
        // configs must be set because of the !!.
        pestanaRepo.getPestanaReservations(pestanaID, membershipNumber, reservationNumber).await()
                .filter { it.isReservationValid() }
                .run {
                    when {
                        configs!!.feature.equals("YourStays", true) -> uiState.onNext(Success(t("welcome_title"), null,
                                additionalMessage = configs?.successMessage,
                                button = configs?.successContinueButton,
                                pendingIntent = configs?.pendingIntent))
                        isEmpty() -> uiState.onNext(PestanaNewReservation())
                        size == 1 -> first().let {
                            val data = PesCheckinFieldsData(it.confirmationNumber, it.guest?.lastname, it)
                            uiState.onNext(PestanaPreCheckinForm(data))
                        }
                        else -> uiState.onNext(PestanaReservationList(this))
                    }
                }
    }

    /**
     * Dates are compared without time. With a window from the 10th to the 12th, any time on the
     * 12th passes and the 13th fails.
     */
    private fun Reservation.isReservationValid(time: LocalDateTime = LocalDateTime.now()): Boolean = when (isPestanaPreCheckin) {
        false -> stage == Stage.CHECKED_IN.name
        true  ->
            (stage == Stage.CHECKIN_READY.name || stage == Stage.RESERVED.name)
                    && time.toLocalDate() >= onlineCheckinStart?.toLocalDate()
                    && time.toLocalDate() <= onlineCheckinEnd?.toLocalDate()
    }

    /**
     * Throws rather than returning false so callers' catch blocks show an Error. The exception
     * type tells which mode rejected the reservation.
     */
    private fun Reservation.validateReservation(time: LocalDateTime = LocalDateTime.now()) {
        if (!isReservationValid(time)) {
            when (isPestanaPreCheckin) {
                false -> throw PestanaNotCheckedIn()
                true -> throw PestanaCheckinUnavailableError()
            }
        }
    }

    suspend fun pestanaLogin(credentials: PestanaLoginCredentials) {
        // Appends the configured URL after a non-breaking space and keeps the credentials so
        // dismissError can refill the login form.
        fun loginError(s: String?, e: Throwable? = null) =
                LoginError("$s @\u00A0${pestanaRepo.enabledStateOrNull?.config?.url}", e, credentials)

        uiState.onNext(Validating(title))
        try {
            val response = pestanaRepo.pestanaLogin(credentials).await()
            // Success needs both status code OK and a profile. Any other answer resets the Pestana
            // state to NoCheckin. The reservation fetch runs inside this try, so its failures also
            // show as login errors.
            if (response?.status?.cod == "OK" && response.profile != null) {
                pestanaRepo.updatePestanaCheckinState(LoggedIn(response.profile!!))
                getPestanaReservations(response.profile?.membershipnumber ?: "")
            } else {
                pestanaRepo.updatePestanaCheckinState(CheckinPestanaState.NoCheckin)
                uiState.onNext(Error(loginError(response?.status?.toString())))
            }
        } catch (e: Exception) {
            uiState.onNext(Error(loginError(e.toString())))
        }
    }

    suspend fun checkinPestana(reservation: Reservation, preCheckinData: PesCheckinFieldsData) {
        uiState.onNext(Submitting(title))
        // Any state other than CheckedIn raises ClassCastException, which is caught and shown as
        // an Error carrying the form data.
        try {
            (repo.preCheckInPestana(reservation, preCheckinData).await() as CheckedIn).run {
                uiState.onNext(PpgCheckInSuccess(checkinData))
            }
        } catch (e: Exception) {
            uiState.onNext(Error(e, preCheckinData))
        }
    }

    /**
     * Search and validation failures both become a SearchReservationError holding the typed
     * values. dismissError uses it to reopen the new-reservation screen with those values.
     */
    suspend fun searchPestanaReservationAndSwitchState(
        reservation: String, surname: String,
        hotelCode: String? = pestanaID
    ) {
        try {
            pestanaRepo.searchReservation(reservation, surname, hotelCode).await().run {
                validateAndActOnPestanaReservation(this)
            }
        } catch (e: Exception) {
            uiState.onNext(Error(SearchReservationError(cause = e, data = CheckinFieldsData(reservation, surname))))
        }
    }

    /**
     * Callers must catch, since validation throws. Outside pre-check-in mode the stay is checked
     * in through pestanaRepo, which is given repo.
     */
    internal suspend fun validateAndActOnPestanaReservation(reservation: Reservation) {
        reservation.run {
            validateReservation()
            when (isPestanaPreCheckin) {
                true -> {
                    uiState.onNext(PestanaPreCheckinForm(PesCheckinFieldsData(confirmationNumber, guest?.lastname, this)))
                }
                false -> {
                    pestanaRepo.checkIn(repo, this).run {
                        uiState.onNext(Success("${t("welcome_title")}\u0020${reservation.guest?.getNameWithTitle()}!",
                                this.checkinData,
                                additionalMessage = configs?.successMessage,
                                button = configs?.successContinueButton,
                                pendingIntent = configs?.pendingIntent))
                    }
                }
            }
        }
    }

    suspend fun checkin(reservation: CharSequence?, lastName: CharSequence?, roomNumber: CharSequence?) {
        uiState.onNext(Validating(title))
        // Written before the network call so the typed values are offered again by dismissError's
        // fallback Input.
        store.writeSync(CheckinFieldsData(reservation.toString(), lastName.toString(), roomNumber.toString()))
        try {
            repo.checkIn(reservation.toString(), lastName.toString(), roomNumber.toString()).await()
                    ?.apply {
                        stays?.run {
                            // A single stay is saved at once. Any other count, zero included,
                            // shows the stays list.
                            when (size) {
                                1 -> selectStay(first(), this@apply)
                                else -> {
                                    uiState.onNext(StaysList(this@apply))
                                }
                            }
                        }
                    }
        } catch (e: Exception) {
            Log.w(TAG, "Error checkin [$reservation/$lastName/$roomNumber]", e)
            uiState.onNext(Error(e))
        }
    }

    suspend fun selectReservation(reservation: Reservation) {
        try {
            validateAndActOnPestanaReservation(reservation)
        } catch (e: Exception) {
            // Empty field data means dismissing opens a blank new-reservation screen.
            uiState.onNext(Error(SearchReservationError(cause = e, data = CheckinFieldsData())))
        }
    }

    suspend fun selectGuest(guest: Guest, guestIndex: Int, reservationEditData: PesCheckinFieldsData) {
        uiState.onNext(PestanaPreCheckInGuest(guest, guestIndex, reservationEditData))
    }

    /**
     * Emits Validating but no success state. Only an exception thrown by saveCheckin becomes an
     * Error here.
     */
    fun selectStay(reservation: HubAuthenticationResponse, reservationData: CustomStayObject) {
        uiState.onNext(Validating(title))
        try { repo.saveCheckin(reservation, reservationData) } catch (e: Exception) { uiState.onNext(Error(e)) }
    }

    suspend fun dismissError(checkinData: PesCheckinFieldsData? = null) {
        // uiState is a BehaviorSubject, so this returns the current state at once.
        when (val currentError = uiState.awaitFirst()) {
            is Error -> {
                when (val e = currentError.error) {
                    is LoginError -> uiState.onNext(Input(title, pestanaLoginData = e.credentials))
                    is SearchReservationError -> uiState.onNext(PestanaNewReservation(e.data))
                    else -> when {
                        // The elvis operator binds tighter than >, so a missing count is treated
                        // as 0. With 3 guests the summary opens. With 1 or none, the room form
                        // returns, using the stored fields or, in demo mode, the demo reservation
                        // id.
                        checkinData != null && checkinData.reservationData?.totalGuests ?: 0 > 1 -> uiState.onNext(PestanaPreCheckinSummary(checkinData))
                        else -> uiState.onNext(Input(title, store.read()
                                ?: CheckinFieldsData(if (AppObservables.isDemo()) repo.demoReservationId else null)))
                    }
                }
            }
            else -> {
                // Reached when no Error is showing. The state is left unchanged.
                Log.w(TAG, "Error state not handled: $currentError")
                CodeUtils.toast("Error state not handled: $currentError")
            }
        }
    }

    private fun pushState(newState: CheckinNoniusViewState) {
        uiState.onNext(newState)
    }

    private suspend fun loadStoredFieldData() = store.read() ?: CheckinFieldsData(if (AppObservables.isDemo()) repo.demoReservationId else null)
}
