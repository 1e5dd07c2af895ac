package com.renleren.common.extensions

import android.content.Context
import androidx.annotation.LayoutRes
import com.renleren.common.utils.CFArrayAdapter

/**
 * Adds the element to the collection only if it's not null.
 */
fun <T> MutableCollection<T>.addIgnoreNull(element: T?) {
    if (element != null) add(element)
}

/**
 * Starts a new chunk before each element matching f, except the first element. Example:
 * [1,2,5,3,6] with f = { it > 4 } gives [[1,2],[5,3],[6]]. An empty list gives an empty list,
 * never [[]].
 */
fun <E> List<E>.splitWhen(f: (E) -> Boolean): List<List<E>> {
    if (isEmpty()) return emptyList()

    var last = 0
    return mapIndexedNotNull { idx, it ->
        if (idx == 0 || !f(it)) {
            null
        } else {
            // The sublist is copied because subList is only a view of this list.
            subList(last, idx).toList().also {
                last = idx
            }
        }
    }.plus(listOf(subList(last, size)))

}

/**
 * Like [find] but executes a transform on the elements and returns the transform when running the predicate
 * `ele.transform() != null`.
 *
 * @return The first non-null value returned by the [transform] method on the `ele`ments of the collection.
 * @throws NoSuchElementException in case the [transform] does not return a non-null value for any element.
 */
inline fun <T, U> Iterable<T>.firstNonNull(transform: (T) -> U?): U {
    for (element in this) {
        val ret = transform(element)
        if (ret != null) return ret
    }
    throw NoSuchElementException("Collection contains no element matching the predicate.")
}

/**
 * Like [find] but executes a transform on the elements and returns the transform when running the predicate
 * `ele.transform() != null`.
 *
 * @return The first non-null value returned by the [transform] method on the `ele`ments of the collection or null if
 * no match is found.
 */
inline fun <T, U> Iterable<T>.firstNonNullOrNull(transform: (T) -> U?): U? {
    for (element in this) {
        val ret = transform(element)
        if (ret != null) return ret
    }
    return null
}

/**
 * Returns `true` if the collection has elements from other collection, e.g. if they intersect
 */
infix fun <T> Iterable<T>.intersects(list: Iterable<T>): Boolean {
    // Stops at the first element also present in list. If that shared element is null, the result
    // is false even when later elements are shared too.
    forEach {
        if (list.contains(it)) return it != null
    }

    return false
}

/**
 * Same as forEachIndexed, but it returns the receiver so calls can be chained.
 */
inline fun <T, C : Iterable<T>> C.onEachIndexed(action: (index: Int, T) -> Unit): C {
    forEachIndexed(action)
    return this
}

/**
 * Returns a [CFArrayAdapter] using a text getter that converts the list's elements to text.
 */
inline fun <T> List<T>.textAdapter(context: Context, @LayoutRes itemRes: Int = CFArrayAdapter.DEFAULT_LAYOUT, crossinline itemText: (T) -> String): CFArrayAdapter<T> {
    val list = this
    return object : CFArrayAdapter<T>(context, itemRes, list) {
        override fun getItemText(item: T): CharSequence = itemText(item)
    }
}

/**
 * Returns a map with only the entries whose value is not null.
 */
inline fun <K, V> Map<K, V?>.filterNotNullValues(): Map<K, V> =
    mutableMapOf<K, V>().apply {
        for ((s, i) in this@filterNotNullValues) {
            if (i != null) this[s] = i
        }
    }
