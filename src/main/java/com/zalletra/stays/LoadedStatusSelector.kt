/*
 * Narrows a config status to Loaded and returns null for any other status, so callers can drop
 * those.
 */
package com.zalletra.stays

import com.zalletra.app.EntityConfig
import kotlin.jvm.functions.Function1

object LoadedStatusSelector : Function1<EntityConfig.Status, EntityConfig.Status.Loaded?> {
    override fun invoke(it: EntityConfig.Status): EntityConfig.Status.Loaded? {
        return if (it is EntityConfig.Status.Loaded) {
            it
        } else {
            null
        }
    }
}
