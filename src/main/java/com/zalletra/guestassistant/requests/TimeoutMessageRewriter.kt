/*
 * Rewrites TimeoutException messages to name where the timeout happened, and passes every other
 * throwable through unchanged.
 */
package com.zalletra.guestassistant.requests

internal class TimeoutMessageRewriter(private val tag: String, private val msg: String) :
    (Throwable) -> Throwable {
    override fun invoke(t: Throwable): Throwable {
        // The first "The source" in the message becomes "tag.msg". The result is a new exception
        // with no cause, so the original stack trace is lost, and a null message throws at the !!
        // operator.
        return if (t is java.util.concurrent.TimeoutException) {
            java.util.concurrent.TimeoutException(
                t.message!!.replaceFirst(
                    "The source",
                    "$tag.$msg"
                )
            )
        } else {
            t
        }
    }
}
