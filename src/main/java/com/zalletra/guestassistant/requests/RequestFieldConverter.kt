package com.zalletra.guestassistant.requests

import com.google.gson.reflect.TypeToken

/**
 * Stores a request's fields as one JSON column.
 */
class RequestFieldConverter : JsonConverter<List<RequestField>>(object : TypeToken<List<RequestField>>() {}.type)
