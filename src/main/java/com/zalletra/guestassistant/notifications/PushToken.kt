/*
 * A stored push token that links a device token to app, entity and user ids.
 */
package com.zalletra.guestassistant.notifications

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class PushToken(
        @Id(assignable = true) var id: Long, // ObjectBox ID
        val token: String,
        val appId: Long,
        val entityId: Long,
        val userId: Long,
        val serverId: String?
) {
    /**
     * Because the id is fixed at 1, every put replaces the single record that the repository reads
     * back with box[1].
     */
    constructor(token: String, appId: Long, entityId: Long, userId: Long) : this(1, token, appId, entityId, userId, null)

    val isValid get() = appId > 0 && entityId > 0
}
