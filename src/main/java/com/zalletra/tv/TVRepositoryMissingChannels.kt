/*
 * True when the status is in the given room but has no categories yet.
 */
package com.zalletra.tv

import io.reactivex.functions.Predicate

internal class TVRepositoryMissingChannels(val newRoom: String) : Predicate<TVStatus> {
    override fun test(it: TVStatus) = it.room == newRoom && it.categories == null
}
