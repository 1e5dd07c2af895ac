/*
 * A predicate that passes only users whose status marks them registered and drops all others.
 */
package com.zalletra.guestassistant.chat

import com.zalletra.guestassistant.user.User
import io.reactivex.functions.Predicate

internal object UserSingleFilter : Predicate<User> {
    override fun test(user: User): Boolean = user.status.isRegistered
}
