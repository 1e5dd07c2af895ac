/*
 * Wraps a point's subtype code as a selectable filter category. Equality and hashing use the code.
 * The label and sort order come from the code's translation.
 */
package com.zalletra.places

import com.renleren.common.utils.CodeUtils
import com.zalletra.app.t
import pt.beware.RouteCore.Point

class FilterCategory(val code: String) : Comparable<FilterCategory> {
    /**
     * Mutable UI state only; it has no effect on equals or hashCode.
     */
    var selected: Boolean = false

    /**
     * Translated once, when the category is created.
     */
    private val name: String = t(code)

    override fun toString(): String {
        return name
    }

    override fun hashCode(): Int {
        return CodeUtils.hash(code)
    }

    override fun equals(other: Any?): Boolean {
        return other is FilterCategory && (code == other.code)
    }

    override fun compareTo(other: FilterCategory): Int {
        // Sorting is by translated label, so the order follows the current language, not the code.
        return name.compareTo(other.name)
    }

    interface CategoryFilter {
        fun filter(categories: List<FilterCategory>)
    }

    interface DistanceFilter {
        fun filter(maxDistanceKm: Int)
    }

    companion object {
        @JvmStatic
        fun getCategoriesFromPointList(points: List<Point>): Collection<FilterCategory> {
            // Codes are trimmed, and null or blank ones are dropped before distinct, so " cafe"
            // and "cafe" yield one category.
            return points.mapNotNull { it.subTypeNameCode?.trim().takeUnless { it.isNullOrEmpty() } }.distinct()
                    .map { FilterCategory(it) }
        }
    }
}
