/*
 * Maps a User to its pre-checkin validated flag, for use in boolean streams.
 */
package com.zalletra.checkinnonius

import com.zalletra.guestassistant.user.User
import io.reactivex.functions.Function

object IsPreCheckinValidatedMapper : Function<User, Boolean> {

    override fun apply(it: User): Boolean = it.isPreCheckinValidated
}
