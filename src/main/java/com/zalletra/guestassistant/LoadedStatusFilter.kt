/*
 * Narrows an EntityConfig.Status to Loaded, giving null for every other status.
 */
package com.zalletra.guestassistant

import com.zalletra.app.EntityConfig

internal object LoadedStatusFilter : Function1<EntityConfig.Status, EntityConfig.Status.Loaded?> {
    override fun invoke(it: EntityConfig.Status) = it as? EntityConfig.Status.Loaded
}
