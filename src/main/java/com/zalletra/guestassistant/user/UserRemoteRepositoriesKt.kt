/*
 * Overlays server user data on a local User, keeping the local name. Server email and phone win,
 * but placeholder values become null.
 */
package com.zalletra.guestassistant.user

import io.swagger.client.model.ChatUserFullDTO
import io.swagger.client.model.ChatUserRegistrationDTO

/**
 * Registration also takes code and access token and resets optOutGuestBook to false.
 */
private fun merge(user: User, dto: ChatUserRegistrationDTO): User = user.copy(
    serverId = dto.id.toLong(),
    userId = dto.userId.toLong(),
    code = dto.code,
    name = user.name ?: dto.name,
    email = (dto.email ?: user.email).takeIf { it != "no_email@no.email" },
    phone = (dto.telephone ?: user.phone).takeIf { it != "00000000" },
    accessToken = dto.accessToken ?: user.accessToken,
    optOutGuestBook = false,
    sessionId = dto.session.id
)

private fun merge(user: User, dto: ChatUserFullDTO): User = user.copy(
    name = user.name ?: dto.name,
    email = (dto.email ?: user.email).takeIf { it != "no_email@no.email" },
    phone = (dto.telephone ?: user.phone).takeIf { it != "00000000" },
    serverId = dto.id.toLong(),
    userId = dto.userId.toLong(),
    sessionId = dto.session.id
)
