/*
 * Builds a HotelsVH from the set() result of the view group, then the two LinearLayouts and the
 * RecyclerView, in that order.
 */
package com.zalletra.home.v2

import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

internal object HotelsVhFactory : Function4<ViewGroup, LinearLayout, LinearLayout, RecyclerView, NewHomeMenuViewHolder.HotelsVH> {
    override fun invoke(vG: ViewGroup, h: LinearLayout, e: LinearLayout, rV: RecyclerView) = NewHomeMenuViewHolder.run { vG.set() }.let { NewHomeMenuViewHolder.HotelsVH(it, h, e, rV) }
}
