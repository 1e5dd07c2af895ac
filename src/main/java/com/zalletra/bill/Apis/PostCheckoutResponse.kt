/*
 * Holds only a checkout id and, unlike CheckoutResponse, is Serializable.
 */
package com.zalletra.bill.Apis

import java.io.Serializable

data class PostCheckoutResponse(
    var id: Long
) : Serializable
