/*
 * Sends the captured text and coordinates as a new message for the paired user, using both the
 * user's entity id and server id.
 */
package com.zalletra.guestassistant.chat

import com.zalletra.guestassistant.Coord
import com.zalletra.guestassistant.user.User
import io.reactivex.Single
import io.reactivex.functions.Function
import io.swagger.client.model.ChatMessageFullDTO

internal class SendMessageMapper(
        private val impl: ChatRepositoryImpl,
        private val text: String,
        private val latLng: Coord
) : Function<Pair<ChatMessage, User>, Single<ChatMessageFullDTO>> {

    override fun apply(pair: Pair<ChatMessage, User>): Single<ChatMessageFullDTO> {
        val (chatMessage, user) = pair
        // The repository's updateLocal gets the paired local message and the server's reply only
        // on success, so a failed send leaves local data unchanged.
        return impl.web.sendNewMessage(user.entityId, user.serverId, text, latLng.lat, latLng.lng)
                .doOnSuccess(SendSuccessHandler(impl, chatMessage))
    }

}
