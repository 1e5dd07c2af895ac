/*
 * Builds an EntityVH whose RecyclerView snaps one item at a time, because a PagerSnapHelper is
 * attached before the holder is created.
 */
package com.zalletra.home.v2

import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

internal object EntityVhFactory : Function3<ViewGroup, TextView, RecyclerView, NewHomeMenuViewHolder.EntityVH> {
    /**
     * The helper is not stored here; once attached, the RecyclerView holds it.
     */
    override fun invoke(vG: ViewGroup, h: TextView, rV: RecyclerView) =
            PagerSnapHelper().apply { attachToRecyclerView(rV) }.let { NewHomeMenuViewHolder.EntityVH(vG, h, rV) }
}
