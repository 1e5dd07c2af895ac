/*
 * Runs on each interval tick but ignores the tick value; it fetches the user's chat status by
 * entity id through the shared retry helper, logged under the repository tag.
 */
package com.zalletra.guestassistant.chat

import com.zalletra.app.retryWithInternetSecs
import com.zalletra.guestassistant.user.User
import com.zalletra.guestuapi.ChatStatus
import io.reactivex.Single
import io.reactivex.functions.Function

internal class ChatStatusPoller(private val impl: ChatRepositoryImpl, val user: User) : Function<Long, Single<ChatStatus>> {
    override fun apply(it: Long): Single<ChatStatus> = impl.web.getStatus(user.entityId).retryWithInternetSecs(ChatRepositoryImpl.TAG, "Get Chat Status")
}
