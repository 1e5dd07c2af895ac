/*
 * Turns a status into the API call that sets the given channel for its room, zone and category ID;
 * a missing room or zone throws first.
 */
package com.zalletra.tv

import com.zalletra.tv.xml.Channel

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class TVRepositorySetChannel(private val repository: TVRepository, private val channel: Channel) : Function<TVStatus, CompletableSource> {
    override fun apply(it: TVStatus): Completable {
        return repository.api.setChannel(channel, it.room ?: throw IllegalArgumentException("No Room."), it.zone ?: throw IllegalArgumentException("No Zone."), it.categoryID)
    }
}
