/*
 * Models the rows of a stays list as a closed set: one header, one reservation lookup form, and
 * any number of reservation rows, each exposing an itemId.
 */
package com.zalletra.stays

import org.threeten.bp.OffsetDateTime

sealed class StaysRowVM(open val itemId: Long) {

    data class HeaderRow(
        val screenId: Long,
        val title: String,
        val urlImage: String?,
        val explanation: String
    ) : StaysRowVM(ITEM_HEADER)


    data class ReservationFormRow(
        val screenId: Long,
        val reservationHint: String,
        val nameHint: String,
        val btnName: String
    ) : StaysRowVM(ITEM_FORM)

    data class ReservationRow(
        override val itemId: Long,
        val entityName: String,
        val hotelCode: String?,
        val check_in_date: OffsetDateTime,
        val check_out_date: OffsetDateTime,
        val roomNumber: String?,
        val reservationCode: String,
        val reservationsState: Int?,
        val showHeaderName: Boolean,
        val showHeaderState: Boolean,

        val onlineCheckinLimit: OffsetDateTime?,
        val lastName: String?
    ) : StaysRowVM(itemId)

    /**
     * Header rows always report itemId 1 and form rows itemId 2, while reservation rows pass their
     * own itemId through the override.
     */
    companion object {

        private const val ITEM_HEADER = 1L
        private const val ITEM_FORM = 2L
    }

}
