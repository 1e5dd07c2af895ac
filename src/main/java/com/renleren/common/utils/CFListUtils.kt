/*
 * Static collection helpers, exposed to Java under a single class name, for building, testing,
 * filtering, reordering, merging and mapping lists; caller-supplied logic comes in as RxJava
 * Function and Predicate objects. moveToTop, moveToBottom, moveIndexToTop, selectAndRemove and,
 * where it can, add change the collection passed in, while the rest leave their input untouched.
 */
@file:JvmName("CFListUtils")

package com.renleren.common.utils

import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

fun <T> list(vararg objects: T): ArrayList<T> = ArrayList(objects.asList())

fun isEmpty(coll: Collection<*>?): Boolean = coll == null || coll.isEmpty()

fun isNotEmpty(coll: Collection<*>?): Boolean = !isEmpty(coll)

fun <T> emptyIfNull(list: List<T>?): List<T> = list ?: emptyList()

fun <T> filter(list: List<T>, predicate: Predicate<T>): List<T> = list.filter { predicate.test(it) }

fun <T> first(list: List<T>?): T? = list?.firstOrNull()

fun <T> MutableList<T>.moveToTop(element: T) {
    // Index 0 is already the top and -1 means absent, so only a positive index moves; with
    // duplicates only the first occurrence moves.
    indexOf(element).takeIf { it > 0 }?.let {
        removeAt(it)
        add(0, element)
    }
}

fun <T> MutableList<T>.moveToBottom(element: T) {
    // Unlike moveToTop, index 0 also moves, since the first element is not the bottom; an element
    // already last is removed and re-added in place.
    indexOf(element).takeIf { it >= 0 }?.let {
        removeAt(it)
        add(element)
    }
}

fun <T> MutableList<T>.moveIndexToTop(index: Int) {
    // Only zero and negatives are skipped; an index past the end throws from removeAt.
    index.takeIf { it > 0 }?.let { add(0, removeAt(it)) }
}

fun <T> merge(vararg lists: Collection<T>): ArrayList<T> {
    val list = ArrayList<T>()
    for (l in lists) list.addAll(l)
    return list
}

@Suppress("UNCHECKED_CAST")
fun <T, L : List<T>> add(list: MutableCollection<T>, vararg objects: T): L =
    when (list) {
        is List<*> -> try {
            // Appends in place when the list allows it; a read-only list throws
            // UnsupportedOperationException and is copied instead, so callers must use the
            // returned list.
            list.addAll(objects.asList())
            list
        } catch (e: UnsupportedOperationException) {
            ArrayList(list).apply { addAll(objects.asList()) }
        }
        else -> ArrayList(list).apply { addAll(objects.asList()) }
    }.let { it as L }

fun <T : Any> removeNullElements(arrayList: ArrayList<T?>): ArrayList<T> = arrayList.filterNotNullTo(ArrayList())

fun <T> sibling(list: List<T>, element: T, offset: Int): T {
    val index = list.indexOf(element)
    // Also covers an empty list, which would otherwise divide by zero below.
    if (index == -1) throw RuntimeException("Element not found")
    // Adding size before the modulo wraps around both ends: in a list of 5, index 0 with offset -1
    // gives (0 - 1 + 5) % 5 = 4; this holds for offsets of at least -size.
    return list[(index + offset + list.size) % list.size]
}

fun <I,O> map(inputCollection: Iterable<I>, transformer: Function<in I, out O>) : ArrayList<O> {
    val list = ArrayList<O>()
    inputCollection.forEach { list += transformer.apply(it) }
    return list
}

fun <I,E,O:Collection<E>> flatMap(inputCollection: Iterable<I>, transformer: Function<in I, out O>) : List<E> {
    val list = ArrayList<E>()
    // Using += with a collection appends all of its elements, flattening one level.
    inputCollection.forEach { list += transformer.apply(it) }
    return list
}

fun <T> selectAndRemove(list: MutableList<T>, predicate: Predicate<T>): List<T> {
    val selected = ArrayList<T>()
    val iterator = list.iterator()
    while (iterator.hasNext()) {
        val n = iterator.next()
        if (predicate.test(n)) {
            selected += n
            // Removing through the iterator keeps the scan valid, and selected keeps the original
            // order.
            iterator.remove()
        }
    }
    return selected
}
