package com.zalletra.requests

import java.util.concurrent.TimeoutException

// Names the timed-out source in the message of a TimeoutException; other errors pass through.
class TimeoutMessageMapper(
    private val tag: String,
    private val msg: String
) : (Throwable) -> Throwable {
    /**
     * Builds a new TimeoutException, so the original stack trace is dropped; a timeout with a null
     * message throws here.
     */
    override operator fun invoke(t: Throwable): Throwable {
        return if (t is TimeoutException) TimeoutException(
            t.message!!.replaceFirst(
                "The source",
                "$tag.$msg"
            )
        ) else t
    }
}
