/*
 * Wraps another RecyclerView adapter and shows extra header views before its items and footer
 * views after them. Positions are split into three bands: headers first, then the wrapped items
 * shifted by the header count, then footers. Negative view types mark header and footer rows, and
 * any other type is passed to the wrapped adapter. While attached, the wrapped adapter's change
 * events are re-sent with the header offset added.
 */
package com.renleren.common.utils

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class HeaderFooterRecyclerAdapter<T : RecyclerView.ViewHolder>(val adapter: RecyclerView.Adapter<T>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * List order is display order; adding a view only appends it and sends no change notice.
     */
    val headerViews = mutableListOf<View>()
    val footerViews = mutableListOf<View>()

    fun addHeaderView(view: View) {
        headerViews.add(view)
    }

    fun addFooterView(view: View) {
        footerViews.add(view)
    }

    override fun getItemViewType(position: Int): Int = when { // Header views have negative ids 10-99; footer views -100->-199
        position < headerViews.size -> -(position + 10)
        // With 2 headers, position 3 maps to wrapped item 1.
        position < adapter.itemCount + headerViews.size -> adapter.getItemViewType(position - headerViews.size)
        else -> -(position - headerViews.size - adapter.itemCount + 100)
    }

    /**
     * Reverses the negative type back to a list index. With 2 headers, position 1 gives -11, and
     * -(-11)-10 = 1 selects headerViews[1]. With 2 headers and 5 items, position 7 gives -100,
     * which selects footerViews[0].
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        in -1 downTo -99 -> object : RecyclerView.ViewHolder(headerViews[-viewType - 10]) {}
        in -100 downTo -200 -> object : RecyclerView.ViewHolder(footerViews[-viewType - 100]) {}
        else -> adapter.onCreateViewHolder(parent, viewType)
    }

    /**
     * Header and footer rows need no binding, so only the middle band is forwarded, shifted back
     * to the wrapped adapter's own index.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position in headerViews.size until (headerViews.size + adapter.itemCount)) {
            // The cast holds because rows in this band got their holders from the wrapped adapter.
            @Suppress("UNCHECKED_CAST")
            (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(holder, position - headerViews.size)
        }
    }

    override fun getItemCount() = adapter.itemCount + headerViews.size + footerViews.size

    /** The wrapped adapter's changes, passed on while the RecyclerView shows this one. */
    private val changes = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = notifyDataSetChanged()
        // The header count is added so that wrapped position 0 with 2 headers becomes position 2.
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyItemRangeChanged(positionStart + headerViews.size, itemCount)
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyItemRangeInserted(positionStart + headerViews.size, itemCount)
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyItemRangeRemoved(positionStart + headerViews.size, itemCount)
        // Moves trigger a full refresh instead of an offset move.
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        adapter.registerAdapterDataObserver(changes)
        adapter.onAttachedToRecyclerView(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        adapter.unregisterAdapterDataObserver(changes)
        adapter.onDetachedFromRecyclerView(recyclerView)
    }
}
