/*
 * Lists four type values, whose ordinals run from Generic at zero to Event at three.
 */
package com.zalletra.api

enum class Type {
    Generic,
    Place,
    Collection,
    Event
}
