package com.zalletra.bill

import com.zalletra.api.EntityCurrency
import org.threeten.bp.OffsetDateTime

/**
 * Each row exposes a stable itemId; the single header always takes 1, and detail rows start at 2
 * so ids stay unique across both kinds.
 */
sealed class BillRowVM(val itemId: Long) {

    /**
     * Header fields are all nullable, so a header can be built before any account data arrives.
     */
    data class HeaderRow(
        val Id: Long?,
        val GuestAccountId: String?,
        val Room: String?,
        val Balance: String?,
        val LastUpdatedOn: OffsetDateTime?,
        val CheckinDate: OffsetDateTime?,
        val CheckoutDate: OffsetDateTime?,
        val numberOfGuests: Int?
    ) : BillRowVM(1L)

    // Detail rows are offset by 2 so their item ids never collide with the header's
    data class DetailsRow(
        val id: Int,
        val Description: String?,
        val Amount: String?,
        val PurchaseDate: String?,
        val currency: EntityCurrency?
    ) : BillRowVM(id + 2L)
}
