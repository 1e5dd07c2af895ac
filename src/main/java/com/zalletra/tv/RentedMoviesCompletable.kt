/*
 * For a loaded catalogue, checks the genre named by the translated Rented_Movies text on every
 * minuteTicks tick. It asks the repository to refresh movies whenever that genre holds an invalid
 * movie.
 */
package com.zalletra.tv

import com.renleren.common.CFApp
import com.zalletra.app.t
import com.zalletra.minuteTicks
import com.zalletra.tv.xml.VOD
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class RentedMoviesCompletable(private val observable: MoviesObservable) :
    Function<VOD, CompletableSource> {
    override fun apply(movies: VOD): CompletableSource {
        // The name match is case-sensitive and takes only the first matching genre. With no match,
        // the result is a Completable that completes at once.
        return movies.genres.firstOrNull { it.name.equals(t("Rented_Movies"), false) }?.let { genre ->
            minuteTicks(CFApp.storedContext).map(GenreHasInvalidMovies(genre))
                .filter(HasExpiredFilter).doOnNext { observable.repository.refreshMovies() }
                .ignoreElements()
        } ?: Completable.complete()
    }
}
