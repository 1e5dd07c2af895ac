/*
 * Names the four compound drawable slots of a TextView by their array index.
 */
package com.renleren.common.utils

/** A compound drawable slot of a TextView; index is its place in TextView.getCompoundDrawables(). */
enum class CompoundPlacement(val index: Int) {
    LEFT(0),
    TOP(1),
    RIGHT(2),
    BOTTOM(3)
}
