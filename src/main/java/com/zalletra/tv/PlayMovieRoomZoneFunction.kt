/*
 * Maps a TVStatus to a Completable that plays the configured movie in the given language in that
 * room and zone, then clears and refreshes the repository's movie data.
 */
package com.zalletra.tv

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class PlayMovieRoomZoneFunction<T, R>(
    private val repository: TVRepository,
    private val movieId: String,
    private val lang: String
) : Function<TVStatus, CompletableSource> {

    override fun apply(it: TVStatus): Completable {
        // A null room or zone throws before playMovie is called.
        val room = it.room ?: throw IllegalArgumentException("No Room.")
        val zone = it.zone ?: throw IllegalArgumentException("No Zone.")
        // doOnComplete runs only when playMovie completes; an error leaves rentedMovies as it was
        // and skips refreshMovies.
        return repository.api.playMovie(movieId, lang, room, zone)
            .doOnComplete {
                // Drop the cached rented movies so the list is loaded again
                repository.api.rentedMovies = null
                repository.refreshMovies()
            }
    }
}
