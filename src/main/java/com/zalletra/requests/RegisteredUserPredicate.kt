/*
 * An RxJava predicate that passes only users whose status equals Registered; every other status is
 * filtered out.
 */
package com.zalletra.requests

import com.zalletra.app.UserStatus
import com.zalletra.guestassistant.user.User
import io.reactivex.functions.Predicate

internal object RegisteredUserPredicate : Predicate<User> {
    override fun test(it: User) = it.status == UserStatus.Registered
}
