/*
 * Starts one movie, fixed by movieId and lang when the mapper is built, in the status's room and
 * zone through repository.api.playMovie.
 */
package com.zalletra.tv

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class PlayMovieMapper(private val repository: TVRepository,
                      private val movieId: String,
                      private val lang: String) : Function<TVStatus, CompletableSource> {

    override fun apply(it: TVStatus): Completable {
        return repository.api.playMovie(movieId,
                lang,
                it.room ?: throw IllegalArgumentException("No Room."),
                it.zone ?: throw IllegalArgumentException("No Zone."))
                .doOnComplete {
                    repository.api.rentedMovies = null
                    repository.refreshMovies()
                }
    }
}
