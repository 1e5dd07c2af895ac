/*
 * Builds a RequestField from label, value and extra; the value goes through a string template, so
 * null becomes the text "null".
 */
package com.zalletra.requests

import com.zalletra.guestassistant.requests.RequestField

internal object RequestFieldFactory : (String?, String, Any?) -> RequestField {
    override fun invoke(extra: String?, label: String, it: Any?) =
        RequestField(label, "$it", extra)
}
