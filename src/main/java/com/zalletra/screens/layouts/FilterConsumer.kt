/*
 * Runs an Android Filter with each emitted value as its text, optionally reporting the result
 * count.
 */
package com.zalletra.screens.layouts

import android.widget.Filter

import io.reactivex.functions.Consumer

class FilterConsumer<T>(private val filter: Filter, private val filterListener: ((Int) -> Unit)?) : Consumer<T> {

    override fun accept(t: T) {
        // Each value must be a CharSequence or null; a null listener passes no FilterListener.
        filter.filter(t as CharSequence?, filterListener?.let { listener -> Filter.FilterListener { listener(it) } })
    }

}
