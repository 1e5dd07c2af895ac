/*
 * Defines the chat message record stored by ObjectBox, with a store-assigned id and an optional
 * indexed server id.
 */
package com.zalletra.guestassistant.chat

import com.zalletra.guestassistant.requests.OffsetDateTimeConverter

import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index

import org.threeten.bp.OffsetDateTime

/**
 * An id of 0 lets ObjectBox assign one on put; createdOn is saved as a String through
 * OffsetDateTimeConverter and defaults to creation time.
 */
@Entity
data class ChatMessage(
        @Id
        var id: Long = 0,

        @Index
        val serverId: Long? = null,

        val message: String,
        val isFromUser: Boolean = true,

        @Convert(converter = OffsetDateTimeConverter::class, dbType = String::class)
        val createdOn: OffsetDateTime = OffsetDateTime.now(),
        val isRead: Boolean = false,
        val didNotifyAsRead: Boolean = false,

        val isLocalOnly: Boolean = false)
