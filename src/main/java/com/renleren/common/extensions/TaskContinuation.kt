/*
 * Wraps a Kotlin lambda as a Bolts Continuation that returns whatever the lambda returns.
 */
package com.renleren.common.extensions

import bolts.Continuation
import bolts.Task

class TaskContinuation(val function: (Task<Any>) -> Any?) : Continuation<Any, Any?> {
    override fun then(task: Task<Any>): Any? {
        return function(task)
    }
}
