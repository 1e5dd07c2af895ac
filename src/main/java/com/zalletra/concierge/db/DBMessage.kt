/*
 * Maps a row of the Messages table through ORMLite, and BaseDaoEnabled lets an instance write
 * itself back through its DAO. updateFromServer clears isPending, stores the server id, date and
 * type, derives messageDate from the server date, and saves the row. formattedDate and toString
 * build display text from the stored fields.
 */
package com.zalletra.concierge.db

import com.zalletra.util.TimeUtils
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.misc.BaseDaoEnabled
import com.j256.ormlite.table.DatabaseTable
import java.sql.SQLException
import java.util.Date

@DatabaseTable(tableName = "Messages")
data class DBMessage(
    @DatabaseField(generatedId = true)
    val id: Long? = null,

    @DatabaseField
    var serverId: Long = 0,

    @DatabaseField
    val message: String? = null,

    @DatabaseField
    val messageState: Int = 0,

    @DatabaseField
    val messageUserId: Int = 0,

    @DatabaseField
    val messageUserName: String? = null,

    @DatabaseField
    var messageType: Int = 0,

    @DatabaseField
    val messagingUserState: Int = 0,

    @DatabaseField
    val deviceIdentifier: String? = null,

    @DatabaseField
    val entityId: Int = 0,

    @DatabaseField
    val isFromUser: Boolean = false,

    @DatabaseField
    var serverDate: String? = null,

    @DatabaseField
    var messageDate: Long = 0,

    @DatabaseField
    val hasClarice: Boolean = false,

    @DatabaseField
    var isPending: Boolean = false
) : BaseDaoEnabled<DBMessage, Long>() {

    /**
     * Computed from isFromUser on each access and is not a database field, so it is never
     * persisted.
     */
    val isFromServer: Boolean get() = !isFromUser

    /**
     * Built once from messageDate on first access and then cached, so a later updateFromServer
     * does not refresh it; the transient delegate is left out of serialization.
     */
    @delegate:Transient
    val formattedDate: String by lazy {
        TimeUtils.getFormattedDateTime(Date(messageDate).time, true)
    }

    /**
     * Returns the row count from update(), which needs a DAO already attached to this instance.
     */
    @Throws(SQLException::class)
    fun updateFromServer(serverId: Long, serverDate: String?, messageType: Int): Int {
        isPending = false
        this.serverId = serverId
        this.serverDate = serverDate
        // Falls back to 0 when the server date is missing or can't be parsed
        this.messageDate = (serverDate?.run {
            TimeUtils.parseISO8601(this)
        })?.time ?: 0
        this.messageType = messageType
        return update()
    }

    override fun toString(): String {
        val maxMsgLength = 40
        val msgSummary = message?.run {
            if (this.length > maxMsgLength) {
                // IntRange(0, 36) keeps 37 characters, and adding "..." makes 40, so a
                // 50-character message shows its first 37 characters plus "...".
                this.slice(IntRange(0, maxMsgLength - 4)) + "..."
            } else {
                this
            }
        }
        return "DBMessage(${id} @ ${serverDate} '${msgSummary}')"
    }
}
