/*
 * Reads the serverId column of every stored message as a long array.
 */
@file:JvmName("ChatRepositoryKt")

package com.zalletra.guestassistant.chat

import io.objectbox.Box

val Box<ChatMessage>.allServerIds: LongArray
    get() = query().build()
            .property(ChatMessage_.serverId)
            .findLongs()!!
