/*
 * Carries a checkout's id, success flag, result code and optional message.
 */
package com.zalletra.bill.Apis

data class CheckoutResponse(
    var id: Long,
    var status: Boolean,
    var code: CheckoutResponseCode,
    var message: String?
)
