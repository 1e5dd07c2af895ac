/*
 * Lists four state values, whose ordinals run from New at zero to Cancelled at three.
 */
package com.zalletra.api

enum class State {
    New,
    Working,
    Closed,
    Cancelled
}
