/*
 * Ignores its input and reports whether any movie in the captured genre fails isValid, so an empty
 * genre gives false.
 */
package com.zalletra.tv

import com.zalletra.tv.xml.Genre
import io.reactivex.functions.Function

internal class GenreHasInvalidMovies(private val genre: Genre) : Function<Unit, Boolean> {
    override fun apply(it: Unit): Boolean {
        return genre.movies.any { !it.isValid() }
    }
}
