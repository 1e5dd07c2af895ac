/*
 * Stores a RequestContent as JSON text through the shared JsonConverter behaviour.
 */
package com.zalletra.guestassistant.requests

import com.google.gson.reflect.TypeToken

class RequestContentConverter : JsonConverter<RequestContent>(object : TypeToken<RequestContent>() {}.type)
