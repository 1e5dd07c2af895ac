/*
 * A base ViewHolder for rows bound to one item, and the interface that items implement to give a
 * stable id and a view type.
 */
package com.renleren.common.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** ViewHolder of a CFRecyclerAdapter. */
abstract class CFRecyclerViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(data: T)
}

/** An item of a CFRecyclerAdapter: a stable id and its view type. */
interface CFRecyclerViewModel {
    val itemId: Long
    val itemViewType: Int
}
