/*
 * Models the rows a chat list shows: fixed-id status rows, title sections, and messages from the
 * remote side or the user. Status rows take IDs counting down from Long.MAX_VALUE, text rows carry
 * a CharSequence, and messages add a time that falls back to OffsetDateTime.MIN when their date is
 * null.
 */
package com.zalletra.guestassistant.chat

import org.threeten.bp.OffsetDateTime

open class ChatVM(open val id: Long) {
    // Status rows use fixed IDs at the top of the Long range.
    object Offline : ChatVM(Long.MAX_VALUE)
    object UserNotRegistered : ChatVM(Long.MAX_VALUE - 1)
    /**
     * Every StatusOffline shares one id, whatever its text.
     */
    class StatusOffline(val text: String) : ChatVM(Long.MAX_VALUE - 2)
    object Registering: ChatVM(Long.MAX_VALUE - 3)

    abstract class TextRow(id: Long,
                           open val text: CharSequence
    ) : ChatVM(id) {

        override fun toString() = "${javaClass.simpleName}[$id:$text]"
    }

    data class Section(override val id: Long,
                       val title: String) : TextRow(id, title)

    abstract class Message(id: Long,
                           text: CharSequence,
                           open val time: OffsetDateTime,
                           open val isPending: Boolean = false
    ) : TextRow(id, text)

    data class RemoteMessage(
            override val id: Long,
            override val text: CharSequence,
            val date: OffsetDateTime?
    ) : Message(id, text, date ?: OffsetDateTime.MIN)

    /**
     * isPending has no default here, so every UserMessage must state it.
     */
    data class UserMessage(
            override val id: Long,
            override val text: CharSequence,
            val date: OffsetDateTime?,
            override val isPending: Boolean) : Message(id, text, date ?: OffsetDateTime.MIN, isPending)

}
