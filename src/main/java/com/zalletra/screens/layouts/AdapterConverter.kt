package com.zalletra.screens.layouts

import android.database.DataSetObserver
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import com.renleren.common.utils.CFArrayAdapter2
import com.zalletra.content.Content

/**
 * A RecyclerView.Adapter that wraps a CFArrayAdapter2 with the same items.
 * It calls the CFArrayAdapter2.publicInstantiateView and CFArrayAdapter2.publicSetupView methods passing on the arguments,
 * making the new VH a wrapper around the views these methods will instantiate and setup.
 *
 */
class AdapterConverter<T, V: View>(val arrayAdapter: CFArrayAdapter2<T, V>) : RecyclerView.Adapter<BasicViewHolder>(), Filterable {
    override fun getItemCount(): Int {
        return arrayAdapter.count
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BasicViewHolder {
        val view = arrayAdapter.publicInstantiateView(parent)
        return BasicViewHolder(view)
    }

    override fun onBindViewHolder(holder: BasicViewHolder, position: Int) {
        // The cast is unchecked; the view must be the V that publicInstantiateView produced in
        // onCreateViewHolder.
        arrayAdapter.publicSetupView(holder.itemView as V, position)
    }

    /**
     * Each position gets its own view type, so RecyclerView never hands a holder built for one
     * position to another.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The cast is unchecked and assumes every item of the wrapped adapter is a Content.
     */
    val items: List<Content<*>> get() = arrayAdapter.items as List<Content<*>>


    override fun getFilter(): Filter {
        // A new observer is registered on every call, so each filter request adds one more
        // listener that forwards changes to notifyDataSetChanged.
        arrayAdapter.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                notifyDataSetChanged()
            }

            override fun onInvalidated() {
                notifyDataSetChanged()
            }
        })

        return arrayAdapter.filter
    }
}
