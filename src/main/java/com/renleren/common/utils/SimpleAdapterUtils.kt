/*
 * Builds a DiffUtil result between two lists. Items count as the same by getId when given, else by
 * equals; contents are always compared by equals.
 */
@file:JvmName("SimpleAdapterKt")

package com.renleren.common.utils

import androidx.recyclerview.widget.DiffUtil

internal fun <T> calculateDiff(oldList: List<T>, newList: List<T>, getId: (T.() -> Long)?): DiffUtil.DiffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        // Without getId both checks are equals, so an edited item shows as removal plus insertion,
        // not a change.
        return if (getId != null) old.getId() == new.getId() else old == new
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldList[oldItemPosition] == newList[newItemPosition]

    override fun getOldListSize() = oldList.size
    override fun getNewListSize() = newList.size
})
