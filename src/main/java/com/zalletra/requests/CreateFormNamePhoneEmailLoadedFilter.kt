/*
 * Casts a status to Loaded, yielding null for any other status.
 */
package com.zalletra.requests

import com.zalletra.app.EntityConfig

object CreateFormNamePhoneEmailLoadedFilter
    : (EntityConfig.Status) -> EntityConfig.Status.Loaded? by {
    it as? EntityConfig.Status.Loaded
}
