package com.renleren.common.extensions

import android.content.Intent
import android.os.Bundle

fun Intent?.toClassNameBundleString(): String {
    if (this == null) return ""

    val className = this.getComponent()?.className
    if (className != null) {
        // Keeps only the simple class name, e.g. "com.example.MainActivity" becomes
        // "MainActivity".
        return className.split(".").last()
    }

    // A null action prints as "null"; a missing data string leaves a trailing space.
    return "${this.getAction()} ${this.getDataString() ?: ""}"
}

/**
 * Intent == operator, comparing the filter and the extras
 */
fun Intent?.eq(other: Intent?): Boolean {
    val a = this
    return when {
        a==null -> other==null
        // filterEquals ignores extras, so they are compared as maps; both extras null counts as
        // equal.
        a.filterEquals(other) -> a.getExtras()?.toMap() == other?.extras?.toMap()
        else -> false
    }
}

/** Generates an easy to read descriptive string for a bundle */
fun Bundle?.toDescriptiveString(): String =
        if (this==null) ""
        else keySet().joinToString(", ", "Bundle[", "]") {
            it + "=" + get(it)
        }

/** A map of a bundle */
fun Bundle.toMap(): Map<String, Any?> =
        keySet().map { it to this[it] }.toMap()

/** Bundle == operator which instead of calculating hashcodes, converts both to maps and compares those. */
fun Bundle?.eq(other: Bundle?): Boolean {
    val a = this
    val bMap = other?.toMap()
    val aMap = a?.toMap()
    return aMap == bMap
}
