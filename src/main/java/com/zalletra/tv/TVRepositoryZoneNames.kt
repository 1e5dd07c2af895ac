/*
 * Collects the distinct zones of the TVs in order of first appearance, and throws NoTvsInRoom with
 * the status's room when the list is empty.
 */
package com.zalletra.tv

import com.zalletra.tv.xml.TvStatus

import io.reactivex.functions.Function

internal class TVRepositoryZoneNames(val status: TVStatus) : Function<List<TvStatus>, List<String>> {
    override fun apply(tvList: List<TvStatus>): List<String> {
        return tvList.asSequence().map { it.zone }.distinct().toList().takeIf { it.isNotEmpty() } ?: throw TVRepository.NoTvsInRoom(status.room!!)
    }
}
