/*
 * A notification shown to the user and stored in ObjectBox. An id of 0 lets ObjectBox assign one
 * on put, and time defaults to the moment of creation, stored as text through
 * OffsetDateTimeConverter.
 */
package com.zalletra.guestassistant.notifications

import com.zalletra.guestassistant.requests.OffsetDateTimeConverter

import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

import org.threeten.bp.OffsetDateTime

@Entity
data class VisibleNotification(
        @Id var id: Long = 0,
        val message: String,
        val title: String?,
        val action: String? = null,
        @Convert(converter = OffsetDateTimeConverter::class, dbType = String::class) val time: OffsetDateTime = OffsetDateTime.now(),
        var isRead: Boolean = false
)
