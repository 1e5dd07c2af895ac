/*
 * Narrows an EntityConfig.Status to its Loaded subtype, so callers get a typed Loaded value and
 * can drop every other state.
 */
package com.zalletra.guestassistant.requests

import com.zalletra.app.EntityConfig

/**
 * Returns non-null if status is [EntityConfig.Status.Loaded]
 */
internal object LoadedStatusSelector : (EntityConfig.Status) -> EntityConfig.Status.Loaded? {
    override fun invoke(it: EntityConfig.Status) = if (it is EntityConfig.Status.Loaded) it else null
}
