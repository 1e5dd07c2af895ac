/*
 * Concrete adapter with a replaceable list and a required getId. updateList diffs the old list
 * against the new one, swaps the list in, then dispatches updates.
 */
package com.renleren.common.utils

import android.content.Context

class SimplerAdapter<T : Any>(context: Context, items: List<T>, getId: (T.() -> Long)) : SimpleAdapter<T>(context, getId) {

    override var items: List<T> = items

    fun updateList(list: List<T>) {
        calculateDiff(items, list, getId).let {
            // Items are swapped before dispatch so any rebinding reads the new list.
            items = list
            it.dispatchUpdatesTo(this)
        }
    }

    /**
     * Returns this typed as SimplerAdapter so chained calls keep updateList.
     */
    override fun models(block: ViewHolderRegistration<T>.() -> Unit): SimplerAdapter<T> {
        super.models(block)
        return this
    }
}
