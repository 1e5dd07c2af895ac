/*
 * Turns a User into a check-in state: CheckedIn carrying its check-in data when it is a user and
 * pre-checkin validated, otherwise NoCheckin.
 */
package com.zalletra.checkinnonius

import com.zalletra.guestassistant.user.User
import io.reactivex.functions.Function

object UserToCheckinStateMapper : Function<User, CheckinNoniusState> {

    override fun apply(it: User): CheckinNoniusState =
        when {
            // Both flags must hold; a validated User that is not a user still gives NoCheckin.
            it.isUser && it.isPreCheckinValidated -> CheckinNoniusState.CheckedIn(it.asCheckinData())
            else -> CheckinNoniusState.NoCheckin
        }
}
