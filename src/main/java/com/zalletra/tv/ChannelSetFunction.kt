/*
 * Turns a TV status into the API call that switches to the given channel, using that status's
 * room, zone and category.
 */
package com.zalletra.tv

import com.zalletra.tv.xml.Channel
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class ChannelSetFunction(
        private val repository: TVRepository,
        private val channel: Channel
) : Function<TVStatus, CompletableSource> {

    /**
     * A null room or zone throws IllegalArgumentException with its message before the API is
     * called.
     */
    override fun apply(t: TVStatus) = repository.api.setChannel(
            channel,
            requireNotNull(t.room) { "No Room." },
            requireNotNull(t.zone) { "No Zone." },
            t.categoryID
    )
}
