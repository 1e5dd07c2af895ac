/*
 * Supplies the PESID setting for the view model's lazy pestanaID by blocking the caller until
 * EntityConfig reports a Loaded status. A timeout or any other error is swallowed by
 * onErrorComplete, so those cases, like a missing key, return an empty string.
 */
package com.zalletra.checkinnonius

import com.renleren.common.extensions.CFDuration
import com.renleren.common.extensions.mapNotNull
import com.zalletra.app.EntityConfig
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.concurrent.TimeoutException

/**
 * Provides the `PESID` from the loaded entity settings, or an empty string.
 */
object PestanaIdProvider : () -> String {
override fun invoke(): String {
    val duration = CFDuration(1, 13)
    val tag = EntityConfig.TAG
    val loaded = EntityConfig.status
        .mapNotNull { it as? EntityConfig.Status.Loaded }
        .firstOrError()
        .timeout(duration.longValue, duration.asTimeUnit)
        .onErrorResumeNext(Function<Throwable, Single<EntityConfig.Status.Loaded>> { t ->
            Single.error(if (t is TimeoutException) TimeoutException(t.message!!.replaceFirst("The source", "$tag.blockingGet")) else t)
        })
        .toMaybe().onErrorComplete().blockingGet()
    // A non-null value that is not a String throws ClassCastException here.
    return loaded?.settings?.additionalConfigs?.get("PESID") as String? ?: ""
}
}
