/*
 * Serializable data class of four nullable strings and one nullable Boolean, all null by default.
 */
package com.zalletra.hub

import java.io.Serializable

data class PmsRights(
        var tv: String? = null,
        var video: String? = null,
        var post: String? = null,
        var telephony: String? = null,
        var hasExpressCheckout: Boolean? = null) : Serializable
