/*
 * Builds the TV guide request from a status, sending the category's position in the list rather
 * than its ID. A missing room or zone throws.
 */
package com.zalletra.tv

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class TvGuideStatusFunction(private val repository: TVRepository) : Function<TVStatus, CompletableSource> {
    override fun apply(it: TVStatus): Completable {
        val room = requireNotNull(it.room) { "No Room." }
        val zone = requireNotNull(it.zone) { "No Zone." }
        // Without a category list the index stays 0
        val categoryIndex = it.categories?.indexOfFirst { e -> e.number == it.categoryID } ?: 0
        return repository.api.tvGuide(categoryIndex.toString(), room, zone)
    }
}
