package com.zalletra.api

/**
 * An entity of a chat user that contains only chat user ID
 *
 * @param id Unique chat user ID
 */
data class ChatUserDTOSimple(
    val id: Long? = null
)
