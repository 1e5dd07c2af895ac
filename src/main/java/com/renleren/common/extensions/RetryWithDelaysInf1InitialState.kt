/*
 * Supplies index 0 as the delay generator's starting state.
 */
package com.renleren.common.extensions

import java.util.concurrent.Callable

class RetryWithDelaysInf1InitialState : Callable<Long> {
    override fun call(): Long = 0L
}
