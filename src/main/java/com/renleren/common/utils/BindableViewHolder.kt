/*
 * Base ViewHolder: bind fills the row with one item, and recycle, empty by default, lets a
 * subclass release it.
 */
package com.renleren.common.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A ViewHolder that shows one model and can let go of it when recycled. */
abstract class BindableViewHolder<M>(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(data: M)
    open fun recycle() {}
}
