/*
 * Holds a bill's guest account, room, purchase items, string-typed balance and approval amount,
 * and last update time; every field defaults to null.
 */
package com.zalletra.bill.Apis

import java.io.Serializable
import org.threeten.bp.OffsetDateTime

data class BillResponse(var id: Long? = null,
                        var guestAccountId: String? = null,
                        var room: String? = null,
                        var items: List<Items>? = null,
                        var balance: String? = null,
                        var approvalAmount: String? = null,
                        var lastUpdatedOn: OffsetDateTime? = null) : Serializable
