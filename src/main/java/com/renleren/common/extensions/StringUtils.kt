/*
 * Null-tolerant string checks and defaults for Java callers, built on the Kotlin standard library;
 * blank means null, empty or only whitespace.
 */
package com.renleren.common.extensions

/** Null-safe string helpers for the Java code. */
object StringUtils {
    @JvmStatic fun isBlank(s: CharSequence?): Boolean = s.isNullOrBlank()

    @JvmStatic fun isNotBlank(s: CharSequence?): Boolean = !s.isNullOrBlank()

    /** Trimmed, or null when that leaves nothing. */
    @JvmStatic fun stripToNull(s: String?): String? = s?.trim()?.takeIf { it.isNotEmpty() }

    /**
     * Only null takes the default; an empty s comes back unchanged.
     */
    @JvmStatic fun defaultString(s: String?, defaultValue: String): String = s ?: defaultValue

    /**
     * Null and empty both take the default, but whitespace such as " " does not.
     */
    @JvmStatic fun defaultIfEmpty(s: String?, defaultValue: String): String = if (s.isNullOrEmpty()) defaultValue else s

    /**
     * Each item becomes text through toString, a null item as "null": [1, 2] with ", " gives "1,
     * 2".
     */
    @JvmStatic fun join(items: Iterable<*>, separator: String): String = items.joinToString(separator)
}
