package com.zalletra.requests

import java.util.concurrent.TimeoutException

class TimeoutMessageMapper(
    private val tag: String,
    private val msg: String,
) : (Throwable) -> Throwable {
    /**
     * A TimeoutException with a null message throws here; other throwables pass through unchanged.
     */
    override operator fun invoke(t: Throwable): Throwable {
        return when (t) {
            is TimeoutException -> TimeoutException(t.message!!.replaceFirst("The source", "$tag.$msg"))
            else -> t
        }
    }
}
