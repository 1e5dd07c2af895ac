/*
 * Gson maps one order-product JSON record here, renaming snake_case keys to camelCase properties
 * and nesting its status as a State.
 */
package com.zalletra.requests.newRequests

import com.google.gson.annotations.SerializedName

data class OrderProductResponse(
    @SerializedName("id") val id: String,
    @SerializedName("tenant") val tenant: String,
    @SerializedName("account_id") val accountId: String,
    @SerializedName("outlet_id") val outletId: String,
    @SerializedName("product_id") val productId: String,
    @SerializedName("price") val price: String,
    @SerializedName("last_modified") val lastModified: String,
    @SerializedName("state") val state: State,
)
