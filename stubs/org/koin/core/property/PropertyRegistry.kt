// Stand-in for Koin 1.0.x (org.koin:koin-core, not served by Maven Central): Koin's properties.
package org.koin.core.property

import java.util.concurrent.ConcurrentHashMap

class PropertyRegistry {
    private val values = ConcurrentHashMap<String, Any>()

    fun containsKey(key: String) = values.containsKey(key)

    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(key: String): T? = values[key] as T?

    fun add(key: String, value: Any) {
        values[key] = value
    }

    fun delete(key: String) {
        values.remove(key)
    }
}
