/*
 * Replaces the first "The source" in a TimeoutException's message with "tag.msg", e.g.
 * "EntityConfig.blockingGet"; other errors are returned unchanged.
 */
package com.zalletra.app

import java.util.concurrent.TimeoutException

class TimeoutMessageMapperB(val tag:String, val msg: String): (Throwable)->Throwable {
    override fun invoke(it: Throwable): Throwable = if (it is TimeoutException) TimeoutException(it.message!!.replaceFirst("The source", "$tag.$msg")) else it

}
