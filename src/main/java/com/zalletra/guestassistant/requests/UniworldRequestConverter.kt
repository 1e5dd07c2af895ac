/*
 * Specializes JsonConverter for UniworldRequest, handing it the type captured by an anonymous
 * TypeToken.
 */
package com.zalletra.guestassistant.requests

import com.google.gson.reflect.TypeToken

class UniworldRequestConverter : JsonConverter<UniworldRequest>(object :
    TypeToken<UniworldRequest>() {}.type)
