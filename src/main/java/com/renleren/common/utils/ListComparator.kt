/*
 * Splits an old and a new collection into added, kept and removed elements, each list in its
 * source's order and keeping duplicates.
 */
package com.renleren.common.utils

/**
 * How a new list differs from an old one, by equals: the objects only in the new list, those in
 * both (the old instances) and those only in the old list.
 */
class ListComparator<T> private constructor(
    val newObjects: MutableList<T>,
    val sameObjects: MutableList<T>,
    val oldObjects: MutableList<T>
) {
    override fun toString() = "ListComparator[new=${newObjects.size}, same=${sameObjects.size}, old=${oldObjects.size}]"

    companion object {
        @JvmStatic
        fun <T> compute2(oldList: Collection<T>, newList: Collection<T>): ListComparator<T> {
            // Membership goes through hash sets, so elements need consistent equals and hashCode.
            val newSet = newList.toHashSet()
            val oldSet = oldList.toHashSet()
            // Old [a, b, c] and new [b, c, d] give new [d], same [b, c], old [a].
            return ListComparator(
                newList.filterTo(mutableListOf()) { it !in oldSet },
                oldList.filterTo(mutableListOf()) { it in newSet },
                oldList.filterTo(mutableListOf()) { it !in newSet }
            )
        }
    }
}
