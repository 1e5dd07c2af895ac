package com.zalletra.requests

import com.renleren.common.extensions.mapNotNull
import com.zalletra.app.EntityConfig
import io.reactivex.Single

/**
 * Single emitting the first loaded entity config status, cached for later subscribers.
 */
internal class LoadedEntityConfigSingle(
) : () -> Single<EntityConfig.Status.Loaded> {
    /**
     * Statuses that are not Loaded are skipped; if the stream ends before one arrives, the Single
     * fails.
     */
    override operator fun invoke() =
        EntityConfig.status.mapNotNull { it as? EntityConfig.Status.Loaded }.firstOrError()
            .cache()
}
