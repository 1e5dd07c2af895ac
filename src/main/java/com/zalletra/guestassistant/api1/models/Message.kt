/*
 * Models a chat message for Gson, reading the JSON key "messagingType" into messageType and
 * keeping the local date and pending flag out of serialization. The server timestamp string is
 * exposed raw and also parsed lazily into a ZonedDateTime. Companion factories build messages
 * locally without server data.
 */
package com.zalletra.guestassistant.api1.models

import com.google.gson.annotations.SerializedName
import java.util.Date
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeParseException

data class Message(
        val id: Long = 0,
        val message: String = "",
        val messageState: Int = 0,
        val messageUserId: Int = 0,
        val messageUserName: String? = null,
        @SerializedName("messagingType")
        var messageType: Int = 0,
        val messagingUserState: Int = 0,
        val deviceIdentifier: String? = null,
        val entityId: Int = 0,
        val isFromUser: Boolean = false,
        @Transient private var date: Date? = Date(),
        @Transient val isPending: Boolean = false,
        var hasClarice: Boolean = false,
        private var messageDate: String? = null
) {

    /**
     * Mutates this instance and returns it, so calls can chain; no copy is made.
     */
    fun hasClarice(hasClarice: Boolean): Message {
        this.hasClarice = hasClarice
        return this
    }

    /**
     * Gson skips transient fields, so the lazy holder stays out of JSON.
     */
    @delegate:Transient
    val serverDate: String? by lazy {
        this.messageDate
    }

    // Server dates may come with or without an offset; offset-less values are taken as UTC
    val dateTimeOfMessage: ZonedDateTime? by lazy {
        var dateTime:ZonedDateTime? = null
        // Parsed once on first access and cached; null when messageDate is null.
        this.messageDate?.let {
            try {
                dateTime = OffsetDateTime.parse(it).toZonedDateTime()
            } catch (exception:DateTimeParseException) {
                // If neither format parses, the exception escapes the lazy getter.
                dateTime = LocalDateTime.parse(it).atZone(ZoneOffset.UTC)
            }
        }
        dateTime
    }


    companion object {
        @JvmStatic
        fun buildFakeMessageFromServer(message: String, entityId: Int): Message {
            // Both fake builders set messageType to -1 and differ only in isFromUser.
            return Message(message = message, messageType = -1, isFromUser = false, entityId = entityId)
        }

        @JvmStatic
        fun buildFakeMessageFromUser(message: String, entityId: Int): Message {
            return Message(message = message, messageType = -1, isFromUser = true, entityId = entityId)
        }

        @JvmStatic
        fun buildPendingMessageFromUser(message: String, entityId: Int): Message {
            // Unlike the fake builders, this keeps messageType 0 and marks the message pending.
            return Message(message = message, entityId = entityId, isFromUser = true, isPending = true)
        }
    }
}
