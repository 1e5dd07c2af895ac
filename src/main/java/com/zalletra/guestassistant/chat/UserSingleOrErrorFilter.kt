/*
 * Applies the same registration check as UserSingleFilter, so only registered users pass and all
 * others fail.
 */
package com.zalletra.guestassistant.chat

import com.zalletra.guestassistant.user.User
import io.reactivex.functions.Predicate

internal object UserSingleOrErrorFilter : Predicate<User> {
    override fun test(user: User): Boolean = user.status.isRegistered
}
