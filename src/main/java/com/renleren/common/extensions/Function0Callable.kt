/*
 * Adapts a Kotlin no-argument lambda to a Callable that returns the lambda's result.
 */
package com.renleren.common.extensions

import java.util.concurrent.Callable

class Function0Callable(private val function: () -> Any?) : Callable<Any?> {
    override fun call() = function()
}
