/*
 * Exception for a failed API call, with the call name and status code and description in its
 * message.
 */
package com.zalletra.checkinpestana

import com.zalletra.checkinpestana.pestana.ResponseStatus

class PestanaApiError(val name: String, val status: ResponseStatus) : Exception("Pestana API/${name} returned error: ${status.cod}:${status.desc}")
