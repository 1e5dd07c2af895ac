package io.swagger.client.model

/** A chat message of a conversation: the same model as the REST API's. */
typealias ChatMessageDTO = com.zalletra.api.ChatMessageDTO
