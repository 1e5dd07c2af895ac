/*
 * One bill line item; date parses the first ten characters of purchaseDate once, on first access.
 */
package com.zalletra.bill.Apis

import org.threeten.bp.LocalDate

data class Items(var description: String? = null,
                 var amount: String? = null,
                 var purchaseDate: String? = null) {

    val date by lazy {
        LocalDate.parse(purchaseDate?.take(10))
    }
}
