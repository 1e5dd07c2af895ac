package com.zalletra.checkinnonius

import java.util.concurrent.TimeoutException

/** Puts the caller's tag and message into timeout errors in place of "The source". */
class ShouldCheckoutTimeoutMessageMapper(
        private val tag: String,
        private val msg: String
) : (Throwable) -> Throwable {
    override fun invoke(it: Throwable): Throwable {
        return if (it is TimeoutException) {
            // A timeout error is expected to carry a message, otherwise this throws; only the
            // first "The source" is replaced.
            TimeoutException(it.message!!
                    .replaceFirst("The source", "$tag.$msg")
            )
        } else it
    }
}
