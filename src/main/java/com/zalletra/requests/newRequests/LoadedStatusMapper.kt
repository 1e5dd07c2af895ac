/*
 * Narrows a status to Loaded with a safe cast, returning null for any other status.
 */
package com.zalletra.requests.newRequests

import com.zalletra.app.EntityConfig

object LoadedStatusMapper : (EntityConfig.Status) -> EntityConfig.Status.Loaded? {
    override fun invoke(it: EntityConfig.Status): EntityConfig.Status.Loaded? = it as? EntityConfig.Status.Loaded
}
