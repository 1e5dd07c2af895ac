package com.zalletra.requests

import java.util.concurrent.TimeoutException

class EmailGpTimeoutMapper(
    private val tag: String,
    private val msg: String
) : (Throwable) -> Throwable {
    // Puts the caller's tag and message into the timeout text in place of "The source"
    override fun invoke(it: Throwable): Throwable =
        if (it is TimeoutException) {
            // Assumes a TimeoutException always has a message; a null message throws
            // NullPointerException.
            TimeoutException(
                it.message!!.replaceFirst("The source", "$tag.$msg")
            )
        } else {
            // Non-timeout errors pass through unchanged.
            it
        }
}
