/*
 * Holds a possibly null item inside a non-null wrapper, and component1 lets callers destructure it
 * as val (item) = opt.
 */
package com.renleren.common.extensions

class Optional<out T:Any>(val item: T?) {
    operator fun component1(): T? = item

    override fun toString(): String {
        return "Opt[$item]"
    }
}
