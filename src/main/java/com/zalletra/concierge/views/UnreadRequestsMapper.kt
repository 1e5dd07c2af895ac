package com.zalletra.concierge.views

import com.zalletra.app.EntityConfig
import io.reactivex.functions.Function

// Maps a loaded entity status to whether its entity has requests.
object UnreadRequestsMapper : Function<EntityConfig.Status.Loaded, Boolean> {
    /**
     * Named after unread requests, but returns only entity.hasRequests(); read state is never
     * checked.
     */
    override fun apply(it: EntityConfig.Status.Loaded): Boolean {
        return it.entity.hasRequests()
    }
}
