/*
 * Exposes TvApiClient.tvStatusForRoom as a plain function from a room name to a Single of
 * statuses.
 */
package com.zalletra.tv

import com.zalletra.tv.xml.TvStatus

import io.reactivex.Single

class TvStatusForRoomReference(
    private val api: TvApiClient
) : (String) -> Single<List<TvStatus>> {

    override fun invoke(room: String): Single<List<TvStatus>> {
        return api.tvStatusForRoom(room)
    }
}
