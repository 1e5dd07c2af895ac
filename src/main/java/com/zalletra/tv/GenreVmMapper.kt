/*
 * Maps each of a VOD's genres, in order, to a view model: adult genres become AdultGenre carrying
 * the VOD's policy, and all others become RegularGenre.
 */
package com.zalletra.tv

import com.zalletra.tv.xml.VOD

import io.reactivex.functions.Function

object GenreVmMapper : Function<VOD, List<GenreVM>> {
    override fun apply(vod: VOD): List<GenreVM> =
            vod.genres.map { genre ->
                if (genre.isAdult) {
                    GenreVM.AdultGenre(genre, vod.policy)
                } else {
                    GenreVM.RegularGenre(genre)
                }
            }
}
