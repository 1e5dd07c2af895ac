/*
 * Checkout request state with an optional id, message and post-success closing flag.
 */
package com.zalletra.guestassistant

@Suppress("PropertyName")
data class CheckoutStatus(
        val state: CheckoutRequestState,
        val checkoutId: Long?,
        val message: String?,
        val closedAfterSuccess: Boolean?
) {
    fun hasId() = checkoutId != null
}
