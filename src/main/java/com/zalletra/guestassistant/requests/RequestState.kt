/*
 * Fixed set of request states, each pairing the string used in storage with a label key that RowVM
 * passes to t and an opaque ARGB color. The companion maps both server state enums and stored
 * strings onto these constants.
 */
package com.zalletra.guestassistant.requests

import androidx.annotation.ColorInt
import io.swagger.client.model.RequestDTO
import io.swagger.client.model.RequestFullDTO

/**
 * The colors are written as Long hex literals and narrowed with toInt, which keeps the bit
 * pattern, so the leading FF becomes full alpha.
 */
enum class RequestState(val value: String, val label: String, @ColorInt val color: Int) {
    NEW("New", "request_state_new", 0xFF21BA45.toInt()),
    WORKING("Working", "request_state_working", 0xFF2185D0.toInt()),
    CLOSED("Closed", "request_state_closed", 0xFF767676.toInt()),
    CANCELLED("Cancelled", "request_state_canceled", 0xFFDB2828.toInt());

    override fun toString(): String {
        return value
    }

    companion object {

        /**
         * Matching is exact and case-sensitive on value, so null or unrecognised input returns
         * null; for example "working" gives null.
         */
        fun fromValue(value: String?): RequestState? {
            return if (value != null) {
                values().firstOrNull { it.value == value }
            } else null
        }

        fun from(state: RequestDTO.StateEnum): RequestState {
            return when (state) {
                RequestDTO.StateEnum.NEW -> NEW
                RequestDTO.StateEnum.WORKING -> WORKING
                RequestDTO.StateEnum.CLOSED -> CLOSED
                RequestDTO.StateEnum.CANCELLED -> CANCELLED
            }
        }

        fun from(state: RequestFullDTO.StateEnum): RequestState {
            return when (state) {
                RequestFullDTO.StateEnum.NEW -> NEW
                RequestFullDTO.StateEnum.WORKING -> WORKING
                RequestFullDTO.StateEnum.CLOSED -> CLOSED
                RequestFullDTO.StateEnum.CANCELLED -> CANCELLED
            }
        }
    }
}
