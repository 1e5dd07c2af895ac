/*
 * Maps a user to a chat-status stream: unregistered users get one fixed status, and registered
 * users get statuses polled from the server.
 */
package com.zalletra.guestassistant.chat

import com.zalletra.app.t
import com.zalletra.guestassistant.user.User
import com.zalletra.guestuapi.ChatStatus
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

internal class ChatStatusObservableMapper(private val impl: ChatRepositoryImpl) : Function<User, Observable<ChatStatus>> {
    override fun apply(user: User): Observable<ChatStatus> {
        return if (user.status.isRegistered) {
            // Zero initial delay runs the first poll at once after the placeholder status, then
            // every 60 seconds while subscribed.
            Observable.interval(0, 60, TimeUnit.SECONDS)
                    .flatMapSingle(ChatStatusPoller(impl, user))
                    .startWith(ChatStatus(false, false, t("Label_wdaa_loading")))
        } else {
            Observable.just(ChatStatus(false, false, "Not Registered"))
        }
    }
}
