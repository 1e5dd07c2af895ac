package com.zalletra.requests.newRequests

import java.util.concurrent.TimeoutException

// Replaces the generic "The source" in timeout messages with the tag and message of the source
class TimeoutRenamer(private val tag: String, private val msg: String) : (Throwable) -> Throwable {
    /**
     * Any other throwable is passed through unchanged.
     */
    override fun invoke(t: Throwable): Throwable = if (t is TimeoutException)
        /**
         * Assumes a TimeoutException here always has a message; a null message throws.
         */
        TimeoutException(t.message!!.replaceFirst("The source", "$tag.$msg"))
    else
        t
}
