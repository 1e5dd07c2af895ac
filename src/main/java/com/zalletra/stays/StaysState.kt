/*
 * Integer codes for stay states, where UPCOMING is 2 and PREVIOUS is 3.
 */
package com.zalletra.stays

object StaysState {
    const val CURRENT = 1
    const val PREVIOUS = 3
    const val UPCOMING = 2
}
