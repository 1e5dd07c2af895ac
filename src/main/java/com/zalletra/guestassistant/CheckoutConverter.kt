/*
 * Binds JsonConverter to CheckoutStatus, with an anonymous TypeToken capturing its type.
 */
package com.zalletra.guestassistant

import com.google.gson.reflect.TypeToken
import com.zalletra.guestassistant.requests.JsonConverter

class CheckoutConverter : JsonConverter<CheckoutStatus>(object: TypeToken<CheckoutStatus>(){}.type!!)
