/*
 * Turns a room into a Single that loads adult movies with rentals, in the language fixed at
 * construction.
 */
package com.zalletra.tv

import com.zalletra.tv.xml.VOD
import io.reactivex.Single

class AdultMoviesRequest(private val repository: TVRepository, private val language: String) :
    Function1<String, Single<VOD>> {
    override fun invoke(room: String): Single<VOD> {
        return repository.api.getAdultMoviesWithRented(room = room, language = language)
    }
}
