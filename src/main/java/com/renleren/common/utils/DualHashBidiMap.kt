/*
 * Keeps a key-to-value and a value-to-key hash map in step, so lookups go both ways and every pair
 * is unique on both sides.
 */
package com.renleren.common.utils

/** A one-to-one map that can also be read from value to key. */
class DualHashBidiMap<K, V> {
    private val forward = HashMap<K, V>()
    private val inverse = HashMap<V, K>()

    /** Maps key to value, dropping any earlier mapping of either. */
    fun put(key: K, value: V): V? {
        // put(a, 1) then put(b, 1) drops a.
        inverse.remove(value)?.let { forward.remove(it) }
        val old = forward.put(key, value)
        if (old != null) inverse.remove(old)
        inverse[value] = key
        return old
    }

    fun getKey(value: V): K? = inverse[value]
}
