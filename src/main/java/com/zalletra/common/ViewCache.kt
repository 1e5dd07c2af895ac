package com.zalletra.common

import java.util.ArrayDeque

/**
 * A deque that holds views for reuse, created with a given [capacity].
 */
class ViewCache<T>(val capacity: Int) : ArrayDeque<T>() {
   /**
    * The deque does not enforce capacity; callers must check size themselves.
    */
   companion object {
      inline fun <reified T> newInstance(capacity: Int) = ViewCache<T>(capacity)
   }
}
