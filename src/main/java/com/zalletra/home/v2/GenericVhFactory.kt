/*
 * Builds a GenericVH. set() runs in the scope of NewHomeMenuViewHolder, and its result, not vG,
 * becomes the holder's first argument, followed by the header text and the list.
 */
package com.zalletra.home.v2

import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

internal object GenericVhFactory : Function3<ViewGroup, TextView, RecyclerView, NewHomeMenuViewHolder.GenericVH> {
    override fun invoke(vG: ViewGroup, h: TextView, rV: RecyclerView) = NewHomeMenuViewHolder.run { vG.set() }.let { NewHomeMenuViewHolder.GenericVH(it, h, rV) }
}
