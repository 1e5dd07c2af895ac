/*
 * Selects each row's itemId as its list item id.
 */
package com.zalletra.stays

internal object ReservationItemIdSelector : (StaysRowVM) -> Long {
    override fun invoke(row: StaysRowVM): Long = row.itemId
}
