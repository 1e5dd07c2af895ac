/*
 * A stateless predicate that is true only for ON_PAUSE, ON_STOP and ON_DESTROY; every other
 * lifecycle event gives false.
 */
package com.zalletra.ads

import androidx.lifecycle.Lifecycle
import io.reactivex.functions.Predicate

internal object BaseAdViewSlideshowPauseFilter : Predicate<Lifecycle.Event> {
    override fun test(it: Lifecycle.Event) = when (it) {
        Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP, Lifecycle.Event.ON_DESTROY -> true
        else -> false
    }
}
