/*
 * Rewrites timeout errors so their message names tag.msg, and passes any other Throwable through
 * unchanged.
 */
package com.zalletra.stays

import java.util.concurrent.TimeoutException
import kotlin.jvm.functions.Function1

class TimeoutMessageRewriter(private val tag: String, private val msg: String) : Function1<Throwable, Throwable> {
    override fun invoke(t: Throwable): Throwable {
        // The first case-sensitive "The source" becomes, for example, "Stays.load" when tag is
        // "Stays" and msg is "load". A message of null makes the !! throw.
        if (t is TimeoutException) return TimeoutException(t.message!!.replaceFirst("The source", "$tag.$msg", false))
        else return t
    }
}
