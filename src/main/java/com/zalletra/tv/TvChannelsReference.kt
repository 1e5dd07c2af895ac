/*
 * Exposes TvApiClient.tvCategories as a plain function from a room name to a Single of categories.
 */
package com.zalletra.tv

import com.zalletra.tv.xml.Category

import io.reactivex.Single

class TvChannelsReference(
    private val api: TvApiClient
) : (String) -> Single<List<Category>> {

    override fun invoke(room: String): Single<List<Category>> {
        return api.tvCategories(room)
    }
}
