/*
 * Rewrites a TimeoutException's message, replacing the first "The source" with tag.msg; any other
 * error is returned as it is.
 */
package com.renleren.common.extensions

import java.util.concurrent.TimeoutException

class TimeoutExceptionMapper(private val tag: String, private val msg: String) :
    (Throwable) -> Throwable {
    override fun invoke(t: Throwable) = if (t is TimeoutException) {
        TimeoutException(t.message!!.replaceFirst("The source", "$tag.$msg"))
    } else t
}
