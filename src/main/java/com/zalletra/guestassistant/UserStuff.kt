/*
 * Clears the locally held chat, requests, notifications and user data by taking each repository
 * from the global Koin context and merging their clear Completables into one, which the caller
 * must subscribe to.
 */
package com.zalletra.guestassistant

import com.zalletra.guestassistant.chat.ChatRepository
import com.zalletra.guestassistant.notifications.NotificationsRepository
import com.zalletra.guestassistant.requests.RequestsRepository
import com.zalletra.guestassistant.user.UserRepositoryInterface
import io.reactivex.Completable
import io.reactivex.annotations.CheckReturnValue
import org.koin.standalone.StandAloneContext

/**
 * A Completable that clears the chat, requests, notifications and user data.
 */
@CheckReturnValue
fun guestAssistantClearAllUserRelatedStuff(): Completable {
    // Each repository is resolved when this function is called, so all four must already be
    // registered with Koin.
    val chatClear = StandAloneContext.getKoin().koinContext.get<ChatRepository>().clear()
    val requestsClear = StandAloneContext.getKoin().koinContext.get<RequestsRepository>().clear()
    val notificationsClear = StandAloneContext.getKoin().koinContext.get<NotificationsRepository>().clear()
    val userClear = StandAloneContext.getKoin().koinContext.get<UserRepositoryInterface>().clearUser()

    // mergeArray subscribes to all four at once, and the result completes only after every one
    // completes, or fails with the first error.
    return Completable.mergeArray(chatClear, requestsClear, notificationsClear, userClear)
}
