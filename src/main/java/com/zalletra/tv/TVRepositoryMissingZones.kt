/*
 * True when the status is in the given room but lacks zones.
 */
package com.zalletra.tv

import io.reactivex.functions.Predicate

internal class TVRepositoryMissingZones(val newRoom: String) : Predicate<TVStatus> {
    override fun test(it: TVStatus) = it.room == newRoom && it.zones == null
}
