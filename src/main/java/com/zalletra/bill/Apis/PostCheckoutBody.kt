/*
 * Carries entity id, chat user id and balance for a checkout; all nullable.
 */
package com.zalletra.bill.Apis

data class PostCheckoutBody(
    var entityId: Long? = null,
    var chatUserId: Long? = null,
    var balance: String? = null
)
