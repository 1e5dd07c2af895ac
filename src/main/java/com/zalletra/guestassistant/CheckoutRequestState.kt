/*
 * Possible states of a checkout request, as held by CheckoutStatus.
 */
package com.zalletra.guestassistant

enum class CheckoutRequestState {
    UNAVAILABLE,
    AVAILABLE,
    PROCESSING,
    DONE,
    ERROR
}
