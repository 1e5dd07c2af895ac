/*
 * Calls repository.api.tvGuide with the current category's position as a string, plus the status's
 * room and zone.
 */
package com.zalletra.tv

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class TvGuideMapper(private val repository: TVRepository) : Function<TVStatus, CompletableSource> {

    override fun apply(it: TVStatus): Completable {

        // Position of the current category, 0 when there is no category list
        val index = it.categories?.indexOfFirst { c -> c.number == it.categoryID } ?: 0
        // With categories numbered 5, 7, 9 and categoryID 7, "1" is sent; a list with no matching
        // category gives "-1".
        return repository.api.tvGuide(index.toString(),
                it.room ?: throw IllegalArgumentException("No Room."),
                it.zone ?: throw IllegalArgumentException("No Zone."))
    }
}
