/*
 * Registers RequestMessage as a model on a chat view-holder registration and holds the adapter and
 * fragment that the view binder later reaches through this object.
 */
package com.zalletra.guestassistant.requests

import com.renleren.common.utils.ViewHolderRegistration
import com.zalletra.guestassistant.chat.ChatVM
import com.zalletra.guestassistant.chat.NewChatAdapter

class RequestMessageRegistration(
    val adapter: NewChatAdapter,
    val fragment: RequestChatFragment
) : (ViewHolderRegistration<ChatVM>) -> Unit {
    override fun invoke(r: ViewHolderRegistration<ChatVM>) {
        r.model(RequestMessage::class, RequestMessageModelConfig(this))
    }
}
