/*
 * Narrows an entity status to Loaded and returns null for every other status.
 */
package com.zalletra.stays

import com.zalletra.app.EntityConfig

private object LoadedStatusMapper : (EntityConfig.Status) -> EntityConfig.Status.Loaded? {
    override fun invoke(status: EntityConfig.Status) = status as? EntityConfig.Status.Loaded
}
