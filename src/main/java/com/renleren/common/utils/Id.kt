/*
 * Declares an interface for objects exposing an identifier of type T.
 */
package com.renleren.common.utils

interface Id<T> {
    val id: T
}
