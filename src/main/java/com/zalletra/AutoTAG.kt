/*
 * Gives each implementing type a TAG equal to its runtime class's simple name.
 */
package com.zalletra

interface AutoTAG {
    val TAG: String
        get() = this::class.java.simpleName
}
