/*
 * Chat message model read by Gson, with dates derived lazily and factories for messages created on
 * the device. The fields and delegates marked transient are skipped by serialization, so date and
 * isPending exist only locally.
 */
package com.zalletra.concierge.pojos

import com.google.gson.annotations.SerializedName
import com.zalletra.util.TimeUtils
import java.util.Date

data class Message(
    val id: Long = 0,
    val message: String = "",
    val messageState: Int = 0,
    val messageUserId: Int = 0,
    val messageUserName: String? = null,
    @SerializedName("messagingType") var messageType: Int = 0,
    val messagingUserState: Int = 0,
    val deviceIdentifier: String? = null,
    val entityId: Int = 0,
    val isFromUser: Boolean = false,
    @Transient private var date: Date? = null,
    @Transient val isPending: Boolean = false,
    var hasClarice: Boolean = false,
    private var messageDate: String? = null
) {

    // Falls back to the server date string, then to the current time
    @delegate:Transient
    val dateOfMessage by lazy {
        date ?: messageDate?.let { TimeUtils.parseISO8601(it) } ?: Date()
    }

    /**
     * Copies messageDate on first access and keeps that value.
     */
    @delegate:Transient
    val serverDate: String? by lazy {
        messageDate
    }

    /**
     * Reading this also fixes dateOfMessage, so both stay consistent once computed.
     */
    @delegate:Transient
    val formattedDate: String? by lazy {
        TimeUtils.getFormattedDateTime(dateOfMessage.time, true)
    }

    /**
     * Mutates in place and returns this for chaining; because hasClarice is a constructor
     * property, this changes equals and hashCode.
     */
    fun hasClarice(hasClarice: Boolean): Message {
        this.hasClarice = hasClarice
        return this
    }

    companion object {

        /**
         * Pending user message keeps messageType 0 and records the sender id.
         */
        fun buildPendingMessageFromUser(message: String, entityId: Int, userServerId: Int): Message {
            val date = Date()
            return Message(message = message, entityId = entityId, messageUserId = userServerId, isFromUser = true, isPending = true, messageDate = TimeUtils.df.format(date))
        }

        /**
         * Type -1 marks a client-made message; here the message is neither pending nor tied to a
         * user id.
         */
        fun buildFakeMessageFromUser(message: String, entityId: Int): Message {
            val date = Date()
            return Message(message = message, messageType = -1, entityId = entityId, isFromUser = true, messageDate = TimeUtils.df.format(date))
        }

        /**
         * Same as the user variant but with isFromUser false.
         */
        fun buildFakeMessageFromServer(message: String, entityId: Int): Message {
            val date = Date()
            return Message(message = message, messageType = -1, entityId = entityId, isFromUser = false, messageDate = TimeUtils.df.format(date))
        }
    }
}
