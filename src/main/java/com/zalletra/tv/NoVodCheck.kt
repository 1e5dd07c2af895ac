/*
 * Blocks the calling thread until EntityConfig reports a Loaded status or the CFDuration(1, 13)
 * timeout passes. It then checks whether the loaded settings' additional configs contain the
 * no_vod key.
 */
package com.zalletra.tv

import com.renleren.common.extensions.CFDuration
import com.renleren.common.extensions.mapNotNull
import com.zalletra.app.EntityConfig
import io.reactivex.Single
import java.util.concurrent.TimeoutException

object NoVodCheck : () -> Boolean? {

    /**
     * Returns null on timeout, on any other error, or when settings or additionalConfigs are
     * missing, and true or false otherwise.
     */
    override fun invoke(): Boolean? {
        val duration = CFDuration(1, 13)
        val tag = EntityConfig.TAG
        return EntityConfig.status.mapNotNull { it as? EntityConfig.Status.Loaded }.firstOrError()
                .timeout(duration.value.toLong(), duration.asTimeUnit)
                .onErrorResumeNext { t: Throwable -> Single.error<EntityConfig.Status.Loaded>(if (t is TimeoutException) TimeoutException(t.message!!.replaceFirst("The source", "$tag.blockingGet")) else t) }
                .toMaybe().onErrorComplete().blockingGet()?.settings?.additionalConfigs?.containsKey("no_vod")
    }
}
