/*
 * Timer job that re-authenticates the reservation once the app is in the foreground and the
 * check-out date is today or earlier. Two consumers then decide on check-out: one fires when no
 * stay matches the user's account, the other on AuthenticationError. Both reach the repository,
 * home intent and timer through this task's internal fields. Either one cancels the timer after
 * triggering check-out.
 */
package com.zalletra.checkinnonius

import android.content.Intent
import com.renleren.common.extensions.canLog
import com.zalletra.guestassistant.user.User
import io.reactivex.internal.functions.Functions
import java.util.Timer
import java.util.TimerTask
import org.threeten.bp.LocalDate

class ShouldCheckoutTask internal constructor(
        internal val repository: CheckinNoniusRepository,
        internal val userInfo: User,
        internal val homeIntent: Intent,
        internal val stayValidationTimer: Timer
) : TimerTask() {
    override fun run() {
        // blockingFirst holds the timer thread until the foreground stream gives its first value.
        if (repository.appIsInForeground.blockingFirst() == true) {
            // Re-authenticate once the check-out date has been reached
            if (!userInfo.checkOutDate!!.toLocalDate().isAfter(LocalDate.now())) {
                // A check-out date of tomorrow skips this run; today or any earlier day goes
                // ahead.
                var single = repository.api.authenticate(
                        userInfo.reservationName,
                        userInfo.reservationNumber,
                        userInfo.room,
                        userInfo.language,
                        userInfo.checkOutDate?.toString()
                )
                        .doOnSuccess(ShouldCheckoutAuthResponseConsumer(this))
                        .doOnError(ShouldCheckoutAuthErrorConsumer(this))
                val tag = CheckinNoniusRepository.TAG
                if (canLog) {
                    single = single.doOnSubscribe(ShouldCheckoutSubscribeLogConsumer(tag, "api authenticate."))
                }
                if (canLog) {
                    single = single.doOnDispose(ShouldCheckoutDisposedLogAction(tag, "api authenticate."))
                }
                // Failures reach doOnError first, then this logger; success needs no handler
                // because doOnSuccess already acted.
                single.subscribe(Functions.emptyConsumer(), ShouldCheckoutErrorLogConsumer(tag, "api authenticate."))
            }
        }
    }
}
