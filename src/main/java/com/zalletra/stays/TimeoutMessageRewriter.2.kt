package com.zalletra.stays

import java.util.concurrent.TimeoutException
import kotlin.jvm.functions.Function1

class TimeoutMessageRewriter(
        private val tag: String,
        private val msg: String
) : Function1<Throwable, Throwable> {
    override fun invoke(t: Throwable): Throwable {
        return if (t is TimeoutException) {
            // Rewrites only the first "The source" in the message into "tag.msg"; a timeout with a
            // null message throws here.
            TimeoutException(t.message!!.replaceFirst("The source", "$tag.$msg"))
        } else t
    }
}
