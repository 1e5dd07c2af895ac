/*
 * Shows a popup that checks an online check-in while a loading message is visible, then closes the
 * host activity. onViewCreated styles the header, hides the buttons and starts
 * getReservationStatus. That method reads tenant, reservation number, last name and salt from the
 * activity's intent and requests the reservation; when its status code is 2, it also asks the hub
 * for the guest's title. validateUserReservation then works out the stay dates and registers an
 * updated user. The activity is finished after validation and again when the request chain ends,
 * whether it succeeds or fails.
 */
package com.zalletra.checkinbguest.Fragments

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.renleren.common.extensions.setGone
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.extensions.subscribeLogs
import com.renleren.common.utils.Log
import com.renleren.common.utils.ViewUtils
import com.zalletra.app.AppObservables
import com.zalletra.app.t
import com.zalletra.checkinbguest.Apis.ApiCheckinBGuest
import com.zalletra.checkinbguest.Objects.ReservationBGuestObject
import com.zalletra.checkinbguest.R
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.zalletra.guestassistant.user.createUser

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

import org.koin.android.ext.android.inject
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

class ConfirmCheckinBguestFragment : Fragment(), CoroutineScope {

    companion object {
        private val TAG = ConfirmCheckinBguestFragment::class.java.simpleName
    }

    /**
     * Holds the reservation request subscription; clearing it in onDestroyView drops any reply
     * that arrives after the view is gone.
     */
    private val disposables = CompositeDisposable()
    /**
     * The coroutine scope runs on the main dispatcher and is cancelled together with the view.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main

    private val userRepo: UserRepositoryInterface by inject()
    /**
     * These four are assigned in getReservationStatus before the request uses them, so the
     * activity intent must carry extras.
     */
    lateinit var tenantId: String
    lateinit var reservationNumber: String
    lateinit var salt: String
    lateinit var lastName: String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.checkin_bguest_popup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // SRC_ATOP tints only the icon background's visible pixels with the theme colour.
        requireView().findViewById<ImageView>(R.id.header_icon).background.setColorFilter(AppObservables.currentTheme.colorOverWhite, PorterDuff.Mode.SRC_ATOP)
        requireView().findViewById<TextView>(R.id.title_tv).typeface = ResourcesCompat.getFont(requireView().findViewById<TextView>(R.id.title_tv).context, com.zalletra.common.R.font.opensansbold)

        ViewUtils.setVisibleText(requireView().findViewById<TextView>(R.id.title_tv), t("ONLINE_CHECK_IN"))

        // Runs before the request starts so the status text shows while the user waits.
        loading()

        getReservationStatus()
    }

    private fun getReservationStatus() {
        // A missing key becomes an empty string rather than null, so the request always receives
        // four strings.
        activity?.intent?.extras?.apply {
            this@ConfirmCheckinBguestFragment.tenantId = getString("TENANT_ID") ?: ""
            this@ConfirmCheckinBguestFragment.reservationNumber = getString("RESERVATION_NUMBER") ?: ""
            this@ConfirmCheckinBguestFragment.lastName = getString("LAST_NAME") ?: ""
            this@ConfirmCheckinBguestFragment.salt = getString("SALT") ?: ""
        }

        // Each reply is paired with a title: the hub title for status 2, otherwise null.
        // doOnSuccess validates that pair. Any error goes to subscribeErrors, and doOnTerminate
        // closes the activity in both cases.
        disposables += ApiCheckinBGuest().getReservationInfo(tenantId, reservationNumber, lastName, salt)
            .flatMap {
                // Status code 2 means the guest's title must be fetched from the hub
                when {
                    it.status?.code == 2 -> {
                        // If the reply has no provider reservation id, the hub is skipped and the
                        // title stays null.
                        it.providers?.reservation?.let { reservationId ->
                            ApiCheckinBGuest().getReservationInfoFromHub(reservationId).map { profileObject ->
                                Pair(it, profileObject.profiles?.firstOrNull()?.personal?.title)
                            }
                        } ?: Single.just(Pair(it, null))
                    }
                    else -> Single.just(Pair(it, null))
                }
            }
            .doOnSuccess { (reservation, userTitle) ->
                validateUserReservation(reservation, userTitle)
            }
            .doOnTerminate { activity?.finish() }
            .subscribeErrors(TAG, "getReservationStatus")
    }

    private fun validateUserReservation(reservationInfo: ReservationBGuestObject, userTitle: String?) {
        try {
            // Only the calendar day of the ISO offset date-time is kept, and it is set to 12:00 in
            // the device zone. For example, 09:30+02:00 on some day becomes 12:00 local on that
            // same day. A blank or missing start falls back to now.
            val startDate = reservationInfo.reservation?.periodStart?.trim()?.takeIf { it.isNotEmpty() }?.let {
                ZonedDateTime.of(LocalDate.parse(it, DateTimeFormatter.ISO_OFFSET_DATE_TIME), LocalTime.NOON, ZoneId.systemDefault()).toOffsetDateTime()
            } ?: OffsetDateTime.now()

            // There is no blank check here, so an empty periodEnd fails to parse and is handled by
            // the catch. A missing one becomes tomorrow at exactly 12:00:00 in the current offset.
            val endDate = reservationInfo.reservation?.periodEnd?.let {
                ZonedDateTime.of(LocalDate.parse(it, DateTimeFormatter.ISO_OFFSET_DATE_TIME), LocalTime.NOON, ZoneId.systemDefault()).toOffsetDateTime()
            } ?: OffsetDateTime.now().plusDays(1).withHour(12).withMinute(0).withSecond(0).withNano(0)

            // blockingFirst blocks the calling thread until the repository emits. If the current
            // user does not have isUser set, a new user is created from the reservation name.
            val userModel = userRepo.userObservable.blockingFirst().takeIf { it.isUser } ?: createUser(reservationInfo.reservation?.name ?: "")
            val room = reservationInfo.reservation?.room ?: ""
            val lastName = reservationInfo.reservation?.lastName ?: ""

            // The reservation number fills both reservation fields. The hub title is the guest's
            // title.
            userModel.copy(
                checkInDate = startDate,
                checkOutDate = endDate,
                room = room,
                reservationName = lastName,
                reservationNumber = reservationNumber,
                pmsReservationNumber = reservationNumber,
                isPreCheckinValidated = true,
                roomValidated = true,
                title = userTitle,
            ).let { userModel ->
                userRepo.register(userModel).subscribeLogs(TAG, "validateNoniusCheckin -> register user")
            }

        } catch (e: Exception) {
            // Any exception, such as a date parse failure, is logged and skips registration.
            Log.r(TAG, "CheckinError: ${e.message ?: ""}")
        } finally {
            // The activity is finished whether validation succeeded or threw.
            activity?.finish()
        }
    }

    /**
     * Shows the validating text and hides all three buttons and the custom content, so the user
     * cannot act during the check.
     */
    private fun loading() {
        ViewUtils.setVisibleText(requireView().findViewById<AppCompatTextView>(R.id.status_tv), "${t("validating_checkin")}…")
        requireView().findViewById<Button>(R.id.cancel_btn).setGone(true)
        requireView().findViewById<Button>(R.id.positive_btn).setGone(true)
        requireView().findViewById<Button>(R.id.retry_btn).setGone(true)
        requireView().findViewById<FrameLayout>(R.id.custom_content).setGone(true)
    }

    /**
     * Clearing the disposables cancels a pending request, so validateUserReservation cannot run
     * after the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        coroutineContext.cancel()
    }
}
