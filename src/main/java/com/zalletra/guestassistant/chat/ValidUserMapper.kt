/*
 * Maps each user to a boolean that is true only when the user's status marks them registered.
 */
package com.zalletra.guestassistant.chat

import com.zalletra.guestassistant.user.User
import io.reactivex.functions.Function

internal object ValidUserMapper : Function<User, Boolean> {
    override fun apply(user: User): Boolean = user.status.isRegistered
}
