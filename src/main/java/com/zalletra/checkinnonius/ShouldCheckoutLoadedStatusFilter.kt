/*
 * Returns the status when it is Loaded, and null for any other status.
 */
package com.zalletra.checkinnonius

import com.zalletra.app.EntityConfig

object ShouldCheckoutLoadedStatusFilter : (EntityConfig.Status) -> EntityConfig.Status.Loaded? {
    override fun invoke(it: EntityConfig.Status) = if (it is EntityConfig.Status.Loaded) it else null
}
