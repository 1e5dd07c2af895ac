/*
 * Declares checkout-status operations: Rx Completables that refresh by a nullable id or store a
 * status, plus an Observable status stream.
 */
package com.zalletra.bill

import com.zalletra.guestassistant.CheckoutStatus
import io.reactivex.Completable
import io.reactivex.Observable

interface CheckoutRepositoryInterface {
    fun refreshCheckoutStatus(checkoutId: Long?): Completable
    fun storeCheckoutCompletable(checkout: CheckoutStatus): Completable

    val status: Observable<CheckoutStatus>
}
