/*
 * Narrows a status to its Loaded case and returns null for any other status.
 */
package com.zalletra.requests

import com.zalletra.app.EntityConfig

internal object StatusToLoaded : (EntityConfig.Status) -> EntityConfig.Status.Loaded? {
    override fun invoke(it: EntityConfig.Status): EntityConfig.Status.Loaded? {
        return if (it is EntityConfig.Status.Loaded) it else null
    }
}
