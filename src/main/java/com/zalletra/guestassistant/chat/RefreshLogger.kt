/*
 * A side-effect consumer that only writes a debug line with the user's server id; it leaves the
 * user and the stream unchanged.
 */
package com.zalletra.guestassistant.chat

import com.renleren.common.utils.Log
import com.zalletra.guestassistant.user.User
import io.reactivex.functions.Consumer

internal object RefreshLogger : Consumer<User> {
    override fun accept(user: User) {
        Log.d(ChatRepositoryImpl.TAG, "Refreshing chat for user ${user.serverId}...")
    }
}
