package com.zalletra.requests.newRequests

/**
 * excursion request error
 *
 * @param msg error message
 */
class ExcursionError(msg : String) : RuntimeException(msg)
