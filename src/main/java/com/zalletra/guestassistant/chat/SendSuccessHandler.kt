/*
 * Holds one local message; each server reply it receives is handed with that message to the
 * repository's updateLocal.
 */
package com.zalletra.guestassistant.chat

import io.reactivex.functions.Consumer
import io.swagger.client.model.ChatMessageFullDTO

internal class SendSuccessHandler(private val impl: ChatRepositoryImpl,
                                  private val msg: ChatMessage) : Consumer<ChatMessageFullDTO> {
    override fun accept(dto: ChatMessageFullDTO) {
        impl.updateLocal(msg, dto)
    }
}
